/*
 * Loads two Arabic typefaces from the app's assets once per application context and hands the same
 * instance back on later calls. getInstance looks the context up in a weak map, then looks again
 * inside a class-wide lock before building, so callers racing on the first lookup end up with the
 * same instance.
 */
package sa.selnodor.wifimart.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import java.util.WeakHashMap;

public class FontsSingleton {
    private static final WeakHashMap<Context, FontsSingleton> fonts = new WeakHashMap<>();

    private final Typeface BahijSansLight;
    private final Typeface BahijSansBold;

    private FontsSingleton(@NonNull Context context) {
        BahijSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/Bahij_TheSansArabic-Bold.ttf");
        BahijSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/Bahij_TheSansArabic-Light.ttf");
    }

    public static FontsSingleton getInstance(@NonNull Context context){
        // Every Activity maps to one application context, so all screens share a single entry
        // instead of loading the fonts once per screen.
        context = context.getApplicationContext();
        FontsSingleton font = fonts.get(context);

        if (font == null) {
            synchronized (FontsSingleton.class) {
                font = fonts.get(context);
                if (font == null) {
                    font = new FontsSingleton(context);
                    fonts.put(context, font);
                }
            }
        }
        return font;
    }

    public Typeface getBahijSansLight(){
        return BahijSansLight;
    }

    public Typeface getBahijSansBold(){
        return BahijSansBold;
    }
}
