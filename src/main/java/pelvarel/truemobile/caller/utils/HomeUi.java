/*
 * Compound view that inflates custom_layout into itself and exposes name, location and
 * phone-number text views plus an image view as public fields for callers to fill.
 */
package pelvarel.truemobile.caller.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pelvarel.truemobile.caller.R;

public class HomeUi extends ViewGroup {
    public TextView Nametv;
    public TextView locationTv;
    public TextView phonenumbertv;

    public ImageView UserImage;

    private void inflateLayout ( Context context ) {
        LayoutInflater layoutInflater = ( LayoutInflater ) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
        // Passing this as the root attaches the layout to this group, so the lookups below search
        // its own children.
        View view = layoutInflater.inflate ( R.layout.custom_layout, this );
        Nametv = ( TextView ) view.findViewById ( R.id.Nametv );
        UserImage = ( ImageView ) view.findViewById ( R.id.Username );
        locationTv = ( TextView ) view.findViewById ( R.id.locationTv );
        phonenumbertv = ( TextView ) view.findViewById ( R.id.phonenumbertv );

    }

    /**
     * Both constructors inflate, so the public fields are set as soon as the view exists, whether
     * it is built in code or from XML.
     */
    public HomeUi ( Context context, AttributeSet attrs ) {
        super ( context, attrs );
        inflateLayout ( context );

    }

    public HomeUi ( Context context ) {
        super ( context );
        inflateLayout ( context );
    }

    /**
     * Empty override: this group does not position any children itself.
     */
    @Override
    protected void onLayout ( boolean changed, int l, int t, int r, int b ) {

    }
}
