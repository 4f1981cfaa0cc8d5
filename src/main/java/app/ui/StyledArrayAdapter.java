/*
 * ArrayAdapter whose mode chooses its behavior. Modes 0 to 4 restyle the closed view (text color
 * -1, size 14) and the dropdown rows (text color -16777216 on background -1) whenever the row view
 * is a TextView. Mode 5 leaves views alone and instead reports stable ids equal to positions, and
 * any other value keeps plain ArrayAdapter behavior. The first constructor always gives mode 5 and
 * also takes a text view id; the second takes the mode as its last argument.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class StyledArrayAdapter extends ArrayAdapter {
    public final int mode;

    /**
     * Layout resource plus the id of the TextView inside it; mode is fixed at 5.
     */
    public StyledArrayAdapter(Context context, int i, int i2, Object[] objArr) {
        super(context, i, i2, objArr);
        this.mode = 5;
    }

    /**
     * The mode comes last here; 0 to 4 give styling, 5 gives stable ids.
     */
    public StyledArrayAdapter(Context context, int i, Object[] objArr, int i2) {
        super(context, i, objArr);
        this.mode = i2;
    }

    @Override
    public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
        switch (mode) {
            case 0:
                View dropDownView = super.getDropDownView(i, view, viewGroup);
                // Row views that are not a TextView are returned unstyled instead of being cast.
                if (dropDownView instanceof TextView) {
                    TextView textView = (TextView) dropDownView;
                    // Modes 0 to 4 apply identical styling, so any of them gives the same look.
                    textView.setTextColor(-16777216);
                    // setBackgroundColor replaces any background drawable from the layout with a
                    // flat color.
                    textView.setBackgroundColor(-1);
                }
                return dropDownView;
            case 1:
                View dropDownView2 = super.getDropDownView(i, view, viewGroup);
                if (dropDownView2 instanceof TextView) {
                    TextView textView2 = (TextView) dropDownView2;
                    textView2.setTextColor(-16777216);
                    textView2.setBackgroundColor(-1);
                }
                return dropDownView2;
            case 2:
                View dropDownView3 = super.getDropDownView(i, view, viewGroup);
                if (dropDownView3 instanceof TextView) {
                    TextView textView3 = (TextView) dropDownView3;
                    textView3.setTextColor(-16777216);
                    textView3.setBackgroundColor(-1);
                }
                return dropDownView3;
            case 3:
                View dropDownView4 = super.getDropDownView(i, view, viewGroup);
                if (dropDownView4 instanceof TextView) {
                    TextView textView4 = (TextView) dropDownView4;
                    textView4.setTextColor(-16777216);
                    textView4.setBackgroundColor(-1);
                }
                return dropDownView4;
            case 4:
                View dropDownView5 = super.getDropDownView(i, view, viewGroup);
                if (dropDownView5 instanceof TextView) {
                    TextView textView5 = (TextView) dropDownView5;
                    textView5.setTextColor(-16777216);
                    textView5.setBackgroundColor(-1);
                }
                return dropDownView5;
            default:
                // Mode 5 and unknown modes return the default dropdown row.
                return super.getDropDownView(i, view, viewGroup);
        }
    }

    @Override
    public final long getItemId(int i) {
        switch (mode) {
            case 5:
                // Ids equal positions, so they stay stable only while items are not inserted,
                // removed or reordered.
                return (long) i;
            default:
                return super.getItemId(i);
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        switch (mode) {
            case 0:
                View view2 = super.getView(i, view, viewGroup);
                if (view2 instanceof TextView) {
                    TextView textView = (TextView) view2;
                    // Styling is reapplied on every call, so recycled views always get it; the
                    // size 14 is in sp.
                    textView.setTextColor(-1);
                    textView.setTextSize(14.0f);
                }
                return view2;
            case 1:
                View view3 = super.getView(i, view, viewGroup);
                if (view3 instanceof TextView) {
                    TextView textView2 = (TextView) view3;
                    textView2.setTextColor(-1);
                    textView2.setTextSize(14.0f);
                }
                return view3;
            case 2:
                View view4 = super.getView(i, view, viewGroup);
                if (view4 instanceof TextView) {
                    TextView textView3 = (TextView) view4;
                    textView3.setTextColor(-1);
                    textView3.setTextSize(14.0f);
                }
                return view4;
            case 3:
                View view5 = super.getView(i, view, viewGroup);
                if (view5 instanceof TextView) {
                    TextView textView4 = (TextView) view5;
                    textView4.setTextColor(-1);
                    textView4.setTextSize(14.0f);
                }
                return view5;
            case 4:
                View view6 = super.getView(i, view, viewGroup);
                if (view6 instanceof TextView) {
                    TextView textView5 = (TextView) view6;
                    textView5.setTextColor(-1);
                    textView5.setTextSize(14.0f);
                }
                return view6;
            default:
                return super.getView(i, view, viewGroup);
        }
    }

    @Override
    public final boolean hasStableIds() {
        switch (mode) {
            case 5:
                // Only mode 5 claims stable ids; other modes defer to ArrayAdapter.
                return true;
            default:
                return super.hasStableIds();
        }
    }
}
