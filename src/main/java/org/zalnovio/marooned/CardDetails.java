/*
 * Holds the text keys and label positions for one big card, read by loadCard from <name>.json
 * through libGDX Json; key and point fields stay null when the file omits them.
 */
package org.zalnovio.marooned;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;

public class CardDetails {
    public String nameKey;
    public float nameY;
    public String descriptionKey = null;
    public float[] descriptionPoint = null;
    public String hintKey = null;
    public float[] hintPoint = null;

    public static CardDetails loadCard(String aFileName) {
        String cardsJson = Gdx.files.internal(aFileName + ".json").readString();
        Json json = new Json();
        return json.fromJson(CardDetails.class, cardsJson);
    }
}
