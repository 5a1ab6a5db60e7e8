package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Текст, иконка и цвет, заданные значением или идентификатором ресурса. It is a bottom
 * navigation item of the main screen (AHBottomNavigationItem) with the same text and icon.
 */
public class IconSpec extends com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem {
    public String text;
    public int drawableResId;
    public int textResId = 0;
    public int colorResId = 0;

    public Drawable placeholderDrawable;
    public int placeholderColor = Color.GRAY;

    public IconSpec(String text, int drawableResId) {
        super(text, drawableResId);
        this.text = text;
        this.drawableResId = drawableResId;
    }

    /** Цвет из ресурса, если он задан, иначе цвет по умолчанию. */
    public int resolveColor(Context context) {
        // A colorResId of 0 means no color resource, so placeholderColor is used, which is gray
        // unless reassigned.
        if (colorResId != 0) {
            return ResourceColors.getColor(context, colorResId);
        } else {
            return placeholderColor;
        }
    }

    /**
     * Иконка из ресурса, если он задан, иначе иконка по умолчанию.
     */
    public Drawable resolveDrawable(Context context) {
        // A drawableResId of 0 means no icon resource, and placeholderDrawable is returned, which
        // stays null unless assigned.
        if (drawableResId != 0) {
            try {
                return AppCompatResources.getDrawable(context, drawableResId);
            } catch (Resources.NotFoundException exc) {
                // запасной способ загрузки того же ресурса
                return ResourceColors.getDrawable(context, drawableResId);
            }
        } else {
            return placeholderDrawable;
        }
    }

    /** Текст из ресурса, если он задан, иначе строка по умолчанию. */
    public String resolveText(Context context) {
        // A textResId of 0 falls back to the text field, which may itself be null.
        if (textResId != 0) {
            return context.getString(textResId);
        } else {
            return text;
        }
    }

}
