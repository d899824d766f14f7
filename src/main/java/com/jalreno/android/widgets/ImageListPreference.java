/*
 * A list preference whose dialog shows each entry as a row with a rounded-corner image and a check
 * mark. Some entries can be greyed out with a hint. The constructor reads the summary, the
 * per-entry enabled flags, the hint and the drawable names from XML attributes into fields.
 * onPrepareDialogBuilder then hands these to an ImageListAdapter, whose getView decodes, rounds
 * and binds one image per row. The summary is rendered as HTML with the chosen entry highlighted,
 * and dependency handling is delegated to a PreferenceDependencyHelper.
 */
package com.jalreno.android.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import app.valralio.wallpaper.AttributeIds;
import com.jalreno.android.livewallpapers.exoplanetslite.R;
import dependency.PreferenceDependencyHelper;

public class ImageListPreference extends ListPreference {
    // Handles dependencies declared on this preference
    private PreferenceDependencyHelper dependencyHelper;
    
    /**
     * Summary text as declared in XML, resolved from a string resource or a literal; getSummary
     * wraps it in HTML rather than replacing it.
     */
    private String baseSummary;
    
    // Shows which items are enabled and which are not
    private boolean[] enabledEntries = null; // if none then treat all as enabled
    // Is used to show reason why item is disabled
    private String disabledHint = null;

    // Icon resource ids for each entry
    private int[] imageResIds = null; 

    
    public ImageListPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // This call runs after super so that getContext() inside getStringAttribute is already
        // available.
        baseSummary = getStringAttribute(attrs, "http://schemas.android.com/apk/res/android", "summary", "");

        // Index 0 of AttributeIds.imageListAttributes holds the hint, index 1 the enabled flags and index 2
        // the drawable names.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.imageListAttributes);
        
        // Get enabled entries, by default all entries are enabled
        CharSequence[] enabledValues = typedArray.getTextArray(1);
        // A flag counts as enabled only if it is "1" or "true" in any case, so "0", "yes" or ""
        // all become disabled.
        if (enabledValues != null && enabledValues.length > 0) {
            this.enabledEntries = new boolean[enabledValues.length];
            for (int i=0; i<enabledValues.length; i++) {
                String s = enabledValues[i].toString();
                s = s.equals("1") ? "true" : s;
                this.enabledEntries[i] = Boolean.parseBoolean(s);
            }
        }
        
        // Disabled entry hint
        disabledHint = typedArray.getString(0);

        
        // Read entry images
        CharSequence[] drawableNames = typedArray.getTextArray(2);
        // Holds one resource id per entry position; getView looks images up by the row position in
        // this array.
        this.imageResIds = new int[drawableNames.length];
        for (int i=0; i<drawableNames.length; i++) {
            String drawableName = drawableNames[i].toString();
            if ("".equals(drawableName)) {
                this.imageResIds[i] = 0;
            } else {
                // The text between the first '/' and the last '.' is kept, so
                // "res/drawable/planet.png" becomes "drawable/planet". getIdentifier resolves that
                // "type/name" form because the type argument is null.
                drawableName = drawableName.substring(drawableName.indexOf('/')+1, drawableName.lastIndexOf('.'));
                this.imageResIds[i] = context.getResources().getIdentifier(drawableName,
                    null, context.getPackageName());
            }
        }
        
        // Recycled only after all three attribute arrays are read, since a TypedArray cannot be
        // used after recycle.
        typedArray.recycle();

        
        // The anonymous subclass lets the helper resolve dependency keys through this preference's
        // own hierarchy lookup.
        dependencyHelper = new PreferenceDependencyHelper(this, attrs) {
            @Override
            @SuppressWarnings("synthetic-access")
            protected Preference findPreference(String key) {
                return ImageListPreference.this.findPreferenceInHierarchy(key);
            }
         };
    }
    
    
    @Override
    public void setValue(String value) {
        // The listener is called after the value is already stored, and its boolean result is
        // ignored.
        super.setValue(value);
        callChangeListener(value);
    }

    private String getStringAttribute(AttributeSet attrs, String namespace, String name, String defaultValue) {
        // A resource reference such as @string/x yields an id, which is resolved through the
        // context. Otherwise -1 comes back, and the literal attribute text or the default is used.
        int id = attrs.getAttributeResourceValue(namespace, name, -1);
        if (id == -1) {
            String stringValue = attrs.getAttributeValue(namespace, name);
            return stringValue == null ? defaultValue : stringValue;
        }
        return getContext().getString(id);
    }
    
    
    @Override
    public CharSequence getSummary() {
        String summary = baseSummary;
        String valueStr = getValue();
        
        int valueIdx = findIndexOfValue(valueStr);
        // When the value matches an entry, the base text is shown light grey if enabled or dark
        // grey if not, then a blank line and the entry label in orange. For example, a value at
        // index 1 shows getEntries()[1]. With no match, the plain base summary is returned.
        if (valueIdx != -1) {
        	// Make summary highlight selected value
                summary = "<font color="+(isEnabled() ? "#cccccc" : "#666666")+">" + baseSummary + "</font>"
                        + "<br/><br/><font color=#ff5c36>" + getEntries()[valueIdx] + "</font>";
        }
        
        return summary;
    }

    
    @Override
    protected void onAttachedToActivity() {
        super.onAttachedToActivity();
        // Attaching after super means the preference hierarchy is set up before the helper looks
        // up its dependencies.
        dependencyHelper.attach();
    }
    
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        
        // Render the summary as HTML
        TextView tv = view.findViewById(android.R.id.summary);
        if (tv != null) {
            // Concatenating "" turns the CharSequence into a String for Html.fromHtml, so the font
            // tags from getSummary are rendered.
            tv.setText(Html.fromHtml(getSummary() + ""));
        }
    }


    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        // Declared helper dependencies take over enable/disable handling; otherwise the stock
        // single-dependency behaviour applies.
        if (dependencyHelper.hasDependencies()) {
            dependencyHelper.onDependencyChanged(dependency, disableDependent);
        } else {
            super.onDependencyChanged(dependency, disableDependent);
        }
    }

    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The stored value is read with "0" as its fallback; if it matches no entry,
        // findIndexOfValue gives -1 and no row is checked. This preference is passed as the click
        // listener for the rows.
        int selectedIndex = findIndexOfValue(getSharedPreferences().getString(getKey(), "0"));
        builder.setAdapter(new ImageListAdapter(getContext(), getEntries(), selectedIndex), this);
        super.onPrepareDialogBuilder(builder);
    }

    
    private class ImageListAdapter extends ArrayAdapter<CharSequence> {
        /**
         * Index of the row drawn as checked; -1 checks none.
         */
        private int selectedPosition = 0; // selectedPosition will be checked.
        
        
        public ImageListAdapter(Context context, CharSequence[] entries, int selectedIndex) {
            super(context, 0, entries);
            selectedPosition = selectedIndex;
        }

	    /**
	     * Draws an opaque rounded rectangle as a mask, then paints the source with SRC_IN so only
	     * pixels inside the mask survive. The radius is used for both x and y; getView passes 32
	     * pixels.
	     */
	    public Bitmap roundCorners(Bitmap bitmap, int roundPixelSize) {
			// The round corner bitmap to return
			Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(canvasBitmap);
	
			// Holds the paint that will be used to draw the round corner
			Paint mainPaint = new Paint();
	
			// Calculates the rectangle for the given Bitmap
			Rect originalImageRectangle = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	
			// Calculate the target rectangle for the new Bitmap with round corners
			RectF roundedImageRectangle = new RectF(originalImageRectangle);
	
			// Makes the new Bitmap anti aliased and start with a transparent background
			mainPaint.setAntiAlias(true);
			// Clearing to fully transparent keeps the cut-off corners at alpha 0 in the result.
			canvas.drawARGB(0, 0, 0, 0);
	
			// Draws the round cornered rectangle to use as mask
			canvas.drawRoundRect(roundedImageRectangle, roundPixelSize, roundPixelSize, mainPaint);
	
			// Sets the mode for the new incomming bitmap
			mainPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// Draws the bitmap with the new mode on the canvas
			canvas.drawBitmap(bitmap, originalImageRectangle, originalImageRectangle, mainPaint);
	
			// Return the new rounded bitmap
			return canvasBitmap;
		}

        @Override
        public boolean areAllItemsEnabled() {
            // Only when no flags were declared are all rows reported enabled; otherwise each row
            // is checked through isEnabled.
            return enabledEntries == null;
        }

        @Override
        public boolean isEnabled(int position) {
            if (enabledEntries == null) {
                return true;
            }
            return enabledEntries[position];
        }

        
        @SuppressWarnings("synthetic-access")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            
            if (convertView == null) {
                // The cast requires the adapter's context to be an Activity.
                convertView = (( Activity) this.getContext()).getLayoutInflater()
                    .inflate(R.layout.imagelistpreference_listitem, parent, false);
    
                ImageView image = convertView.findViewById(R.id.image);
                CheckedTextView checkedTextView = convertView.findViewById(R.id.check);
    
                viewHolder = new ViewHolder();
                
                viewHolder.imageView = image;
                viewHolder.checkedTextView = checkedTextView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // Free previous bitmap
            Drawable d = viewHolder.imageView.getDrawable();
            // A reused row still holds the rounded bitmap made for its previous position; it is
            // recycled before the new one is set.
            if (d instanceof BitmapDrawable) {
            	Bitmap bm = ((BitmapDrawable)d).getBitmap();
            	bm.recycle();
            }

            Resources res = this.getContext().getResources();
            Bitmap b = BitmapFactory.decodeResource(res, ImageListPreference.this.imageResIds[position]);
            if (b != null) {            	
            	// Round the corners of the entry image
            	Bitmap rounded = roundCorners(b,32);
            	viewHolder.imageView.setImageDrawable(new BitmapDrawable(res, rounded));
            	
            	// Recycle the decoded source bitmap
            	b.recycle();
            } else {
            	viewHolder.imageView.setImageDrawable(null);
            }

            // This label may be replaced below with a hinted version for disabled rows.
            viewHolder.checkedTextView.setText(this.getItem(position));
            
            // Check the currently selected item
            boolean selected = position == selectedPosition;
            if (selected) {
                viewHolder.checkedTextView.setChecked(true);
            } else {
                viewHolder.checkedTextView.setChecked(false);
            }

            // Mark disabled entries
            if (enabledEntries != null && !enabledEntries[position]) {
            	viewHolder.checkedTextView.setTextColor(Color.GRAY);
            	// A disabled row reads as its label followed by the hint in parentheses, e.g.
            	// "label (hint)", or just the label when no hint was given.
            	String text = this.getItem(position) + ((disabledHint != null) ? " (" + disabledHint + ")" : "");
            	viewHolder.checkedTextView.setText(text);
            } else {
            	viewHolder.checkedTextView.setTextColor(Color.WHITE);
            }
            
            return convertView;
        }
    }
    
    
    /**
     * View holder pattern.
     */
    static class ViewHolder {
        ImageView imageView;
        CheckedTextView checkedTextView;
    }
}
