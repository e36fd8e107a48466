/*
 * Builds each intro page in code as a centred vertical stack of an image and a text. The last page
 * also gets two buttons that report function id 1 or 2 to a listener. The page count comes from
 * the image array, and each page view serves as its own key for the pager.
 */
package com.galrero.pbmobile.startup;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

/** The intro pages: an image and a text each; the last page offers register (1) and enter (2). */
public class IntroPagerAdapter extends PagerAdapter {

    public interface IntroButtonListener {
        void onButtonClick(int functionId);
    }

    private final Context mContext;
    private final int[] mPageIds;
    /**
     * Indexed by the same position as mPageIds, so it needs at least as many entries as there are
     * images.
     */
    private final String[] mPageTexts;
    private IntroButtonListener mListener;

    public IntroPagerAdapter(Context context, int[] pageIds, String[] pageTexts) {
        mContext = context;
        mPageIds = pageIds;
        mPageTexts = pageTexts;
    }

    public void setButtonListener(IntroButtonListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a view matches its key only by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(mContext);
        image.setImageResource(mPageIds[position]);
        page.addView(image);
        TextView text = new TextView(mContext);
        text.setText(mPageTexts[position]);
        page.addView(text);
        // Only the last position gets the buttons; with three images, that is position 2.
        if (position == mPageIds.length - 1) {
            page.addView(button(R.string.IDS_Intro_Register, 1));
            page.addView(button(R.string.IDS_Intro_Enter, 2));
        }
        container.addView(page);
        return page;
    }

    private Button button(int textId, final int functionId) {
        Button button = new Button(mContext);
        button.setText(textId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the button is clicked, so one set after the page was
                // built still gets the click; with none set, the click is dropped.
                if (mListener != null) {
                    mListener.onButtonClick(functionId);
                }
            }
        });
        return button;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem added, so removing it undoes that add.
        container.removeView((View) object);
    }
}
