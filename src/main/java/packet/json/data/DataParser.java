/*
 * Gives json-simple a container factory, so every object it builds is an HqResponseData and every
 * array a PacketDataList, and callers can cast results to those types.
 */
package packet.json.data;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;

import java.util.List;
import java.util.Map;

/** Parses JSON text into HqResponseData and PacketDataList; null for text that is not JSON. */
public class DataParser {

    private static final ContainerFactory FACTORY = new ContainerFactory() {
        public Map createObjectContainer() {
            return new HqResponseData();
        }

        public List creatArrayContainer() {
            return new PacketDataList();
        }
    };

    public static Object parse(String json) {
        if (json == null) {
            return null;
        }
        // Any exception from the parser ends in null, not only a syntax error.
        try {
            return new JSONParser().parse(json, FACTORY);
        } catch (Exception e) {
            return null;
        }
    }
}
