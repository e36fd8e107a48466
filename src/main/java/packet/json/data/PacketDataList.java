package packet.json.data;

import org.json.simple.JSONArray;

/** A JSON list of the platform's replies (rows of HqResponseData). */
public class PacketDataList extends JSONArray {
}
