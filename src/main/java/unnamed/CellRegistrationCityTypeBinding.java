/*
 * Binds the city type cell layout, a material card whose country icon and country text are found
 * by ID under the root. inflate needs an explicit parent argument and ends in bind. bind returns a
 * binding only when both views exist and otherwise throws a NullPointerException naming the first
 * missing ID.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.card.MaterialCardView;

import ru.citymobil.cargo.R;
import ru.seltetia.android.pult.ui.view.FontableTextView;

/**
 * Класс привязки View для разметки {@code cell_registration_city_type.xml}.
 */
public final class CellRegistrationCityTypeBinding {
    public final MaterialCardView rootView;

    public final ImageView countryIcon;

    public final FontableTextView countryText;

    public CellRegistrationCityTypeBinding(
            MaterialCardView rootView,
            ImageView countryIcon,
            FontableTextView countryText
    ) {
        this.rootView = rootView;
        this.countryIcon = countryIcon;
        this.countryText = countryText;
    }

    public MaterialCardView getRoot() {
        return rootView;
    }

    public static CellRegistrationCityTypeBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent
    ) {
        // The parent only provides layout params here. Attachment is left to addView, so
        // attachToParent true with a null parent fails there.
        View root = inflater.inflate(R.layout.cell_registration_city_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CellRegistrationCityTypeBinding bind(View rootView) {
        int id;
        // A break leaves this block with id set to the lookup that failed. For example, id holds
        // the text ID when the icon was found but the text was not.
        missingId:
        {
            id = R.id.view_iv_country;
            ImageView countryIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (countryIcon == null) {
                break missingId;
            }

            id = R.id.view_tv_country;
            FontableTextView countryText =
                    (FontableTextView) ViewBindings.findChildViewById(rootView, id);
            if (countryText == null) {
                break missingId;
            }

            return new CellRegistrationCityTypeBinding((MaterialCardView) rootView, countryIcon,
                    countryText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
