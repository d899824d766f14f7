/*
 * Shows a list preference whose dialog groups entries under titled header rows and draws a rounded
 * image beside each entry. The constructor reads the styled attributes into arrays indexed by
 * entry (group index, image id, enabled flag) and computes headerPositions, the list rows taken by
 * headers. GroupedAdapter merges headers and entries into one list and hands each row to
 * GroupHeaderAdapter or ImageEntryAdapter after toEntryIndex turns the row position into an entry
 * index. A row click stores that entry index in selectedIndex, onDialogClosed turns it into the
 * saved value, and getSummary shows the chosen entry prefixed by its group name.
 */
package com.jalreno.android.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.valralio.wallpaper.AttributeIds;

import com.jalreno.android.livewallpapers.exoplanetslite.R;

import java.util.ArrayList;

public class AdvancedImageGroupListPreference extends ListPreference {

	/**
	 * Null when the enabled-flags attribute is absent or empty, which the adapters read as every
	 * entry enabled.
	 */
	private boolean[] enabledItems = null;
	private String disabledNote = null;
	private String summaryText;
	private CharSequence[] groupNames = null;
	private int[] entryGroups = null;
	private int[] imageResIds = null;
	/**
	 * Entry index, not row index, of the row last clicked in the dialog; onDialogClosed maps it to
	 * an entry value.
	 */
	private int selectedIndex;
	/**
	 * List rows that hold a group header, in ascending order, counted in the combined list where
	 * headers and entries interleave.
	 */
	private ArrayList<Integer> headerPositions;

	public AdvancedImageGroupListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		summaryText = getStringAttribute(attrs, "http://schemas.android.com/apk/res/android", "summary", "");

		TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.groupListAttributes);

		CharSequence[] enabledValues = a.getTextArray(1);
		if (enabledValues != null && enabledValues.length > 0) {
			enabledItems = new boolean[enabledValues.length];
			for (int i=0; i<enabledValues.length; i++) {
				String value = enabledValues[i].toString();
				// Flags may be written as "1"; Boolean.parseBoolean accepts only "true" in any
				// letter case, so "0" or any other text means disabled.
				if (value.equals("1")) value = "true";
				enabledItems[i] = Boolean.parseBoolean(value);
			}
		}

		disabledNote = a.getString(0);

		CharSequence[] groupTitles = a.getTextArray(3);
		groupNames = new String[groupTitles.length];
		for(int i=0; i<groupTitles.length; i++) {
			groupNames[i] = groupTitles[i];
		}

		// Attribute 2 gives, for each entry, an index into the group titles read from attribute 3;
		// a value that is not a number throws NumberFormatException here.
		CharSequence[] groupValues = a.getTextArray(2);
		entryGroups = new int[groupValues.length];
		for(int i=0; i<groupValues.length; i++) {
			entryGroups[i] = Integer.parseInt(groupValues[i].toString());
		}

		headerPositions = new ArrayList<Integer>();
		int currentGroup = -1;
		int headerCount = 0;

		// A header goes wherever an entry's group differs from the one before, at the entry's
		// index plus the headers already placed. For example, groups [0,0,1,1,1,2] give headers at
		// rows 0, 3 and 7, so entries fill rows 1-2, 4-6 and 8. Entries of one group must be
		// contiguous, or that group gets a second header.
		for(int i=0; i<entryGroups.length; i++) {
			if (currentGroup != entryGroups[i]) {
				currentGroup = entryGroups[i];
				headerPositions.add(i+headerCount);
				headerCount++;
			}
		}

		CharSequence[] imageResources = a.getTextArray(4);
		imageResIds = new int[imageResources.length];
		for(int i=0; i<imageResources.length; i++) {
			String resource = imageResources[i].toString();

			if (resource.isEmpty()) {
				imageResIds[i] = 0;
			}
			else
			{
				// Keeps the text between the first slash and the last dot, so
				// "res/drawable/planet.png" becomes "drawable/planet", a type/name form that
				// getIdentifier resolves with a null type; an empty value keeps id 0.
				int start = resource.indexOf('/')+1;
				int end = resource.lastIndexOf('.');
				String drawableName = resource.substring(start, end);
				imageResIds[i] = context.getResources().getIdentifier(drawableName, null, context.getPackageName());
			}
		}
		a.recycle();
	}

	/**
	 * Subtracts the headers above a row. With headers at rows 0, 3 and 7, row 5 maps to entry 3,
	 * and header row 3 maps to entry 2, the first entry of its group.
	 */
	private int toEntryIndex(int position) {
		return position - countHeadersBefore(position);
	}

	/**
	 * Returns the string resource when the attribute references one, the literal text when it is
	 * plain, or the default when it is missing.
	 */
	private String getStringAttribute(AttributeSet attrs, String ns, String name, String defaultValue) {
		int id = attrs.getAttributeResourceValue(ns, name, -1);
		if (id == -1) {
			String s = attrs.getAttributeValue(ns, name);
			return s != null ? s : defaultValue;
		}
		else
			return getContext().getString(id);
	}

	/**
	 * Takes an entry index, not a row, and returns the title of that entry's group.
	 */
	private String getGroupName(int position) {
		return groupNames[entryGroups[position]].toString();
	}

	private int countHeadersBefore(int position) {
		int count = 0;
		for(int i=0; i<headerPositions.size(); i++) {
			if (headerPositions.get(i) < position)
				count++;
		}
		return count;
	}

    @Override
    public CharSequence getSummary() {
 	   // An unset value, or one not among the entry values, gives -1 and the plain summary text.
 	   int index = findIndexOfValue(getValue());

       if (index == -1)
           return summaryText;

       final String textColor = isEnabled() ? "#cccccc" : "#666666";
       final String valueColor = "#ff5c36";
       // A non-empty group name is put in front, so group "Gas giants" and entry "Jupiter" show as
       // "Gas giants: Jupiter"; the result is HTML that onBindView renders.
       final String groupName = getGroupName(index).isEmpty() ? "" : getGroupName(index)+": ";
       return "<font color="+textColor+">"+summaryText+"</font>"+"<br/><br/><font color="+valueColor+">"+groupName+getEntries()[index]+"</font>";
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        TextView summaryView = view.findViewById(android.R.id.summary);
        if (summaryView != null) {
          // The summary is HTML, so it is parsed here; the text set by the base bind would show
          // the tags literally.
          summaryView.setText(Html.fromHtml(""+getSummary()));
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
         // Only a positive result stores a value; the row listener below produces one by reporting
         // a click on the positive button.
         if (positiveResult && selectedIndex >= 0 && getEntryValues() != null) {
             String value = getEntryValues()[selectedIndex].toString();
             if (callChangeListener(value)) {
                 // The listener has just been asked, so the base setter stores without asking again.
                 super.setValue(value);
             }
         }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // The checked row comes from the saved value, read as "0" when nothing is stored; -1 here
        // leaves no entry checked.
        int index = findIndexOfValue(getSharedPreferences().getString(getKey(), "0"));

        builder.setAdapter(new GroupedAdapter(getContext(), getEntries(), index),this);

        super.onPrepareDialogBuilder(builder);

        builder.setSingleChoiceItems(getEntries(), index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Clicks arrive with the row position, headers included, so it is converted to an
                // entry index before use.
                selectedIndex = toEntryIndex(position);
                // treat a selection as a click on the positive button
                AdvancedImageGroupListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                // then dismiss it
                dialog.dismiss();
            }
        });
    }

    @Override
    public void setValue(String value) {
	   super.setValue(value);
       // The listener is notified after the value is already stored, and its answer does not undo
       // the store.
       callChangeListener(value);
    }

    private class GroupedAdapter extends BaseAdapter {

    	GroupHeaderAdapter headerAdapter;
    	ImageEntryAdapter imageAdapter;

    	public GroupedAdapter(Context context, CharSequence[] entries, int selected) {
            imageAdapter = new ImageEntryAdapter(context, entries, selected);
            headerAdapter = new GroupHeaderAdapter(context, groupNames);
    	}

        @Override
        public boolean areAllItemsEnabled(){
            // Returning false makes the list ask isEnabled for each row, which keeps headers and
            // disabled entries from being clicked.
            return false;
        }

        @Override
        public int getCount() {
            // One row per entry plus one per group title; this matches the header count only when
            // each title has exactly one run of entries.
            return imageAdapter.getCount() + groupNames.length;
        }

        @Override
        public Object getItem(int position) {
            if (!headerPositions.contains(position))
                return imageAdapter.getItem(toEntryIndex(position));
            else
            	return null;
        }

        @Override
        public long getItemId(int position) {
            return toEntryIndex(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

        	if (headerPositions.contains(position)) {
                // Null is passed as the recycled view so a header row is never reused as an entry
                // row or the other way round; the header adapter gets the first entry index of its
                // group.
                return headerAdapter.getView(toEntryIndex(position), null, parent);
        	}
        	else
                return imageAdapter.getView(toEntryIndex(position), null, parent);
        }

        @Override
        public boolean isEnabled(int position){
            // Headers are never clickable; entries follow their flag, looked up by entry index.
            if (headerPositions.contains(position))
                return false;
            else {
                if (enabledItems == null)
                    return true;
                else
                    return enabledItems[toEntryIndex(position)];
            }
        }
    }

	/**
	 * Keeps a row's child views in its tag so a reused row skips the lookups.
	 */
	static class ImageViewHolder {
        ImageView image;
        CheckedTextView check;
    }

	static class HeaderViewHolder {
        TextView groupName;
        LinearLayout row;
    }

    private class ImageEntryAdapter extends ArrayAdapter<CharSequence> {
    	private int checkedIndex = 0;

		public ImageEntryAdapter(Context context, CharSequence[] entries,
				int checkedIndex) {
			super(context, 0, entries);
			this.checkedIndex = checkedIndex;
		}

	    /**
	     * Fills a rounded rectangle with the given corner radius in pixels, then draws the source
	     * with SRC_IN so only pixels inside it are kept, leaving the corners transparent.
	     */
	    public Bitmap roundCorners(Bitmap source, int pixels) {
	        Bitmap dest = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
	                Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(dest);

	        Paint paint = new Paint();
	        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
	        RectF rectF = new RectF(rect);

	        paint.setAntiAlias(true);
	        canvas.drawARGB(0, 0, 0, 0);
	        canvas.drawRoundRect(rectF, pixels, pixels, paint);

	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	        canvas.drawBitmap(source, rect, rect, paint);

	        return dest;
	    }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder = null;
            if (convertView == null) {
                // The cast requires the preference's context to be an Activity.
                convertView = ((Activity) getContext()).getLayoutInflater()
                        .inflate(R.layout.advancedimagegrouplistpreference_item, parent, false);

                ImageView image = convertView.findViewById(R.id.image);
                CheckedTextView check = convertView.findViewById(R.id.check);

                holder = new ImageViewHolder();
                holder.image = image;
                holder.check = check;
                convertView.setTag(holder);
           } else {
                holder = (ImageViewHolder) convertView.getTag();
           }

            // recycle old bitmap
	        Drawable oldDrawable = holder.image.getDrawable();
	        if (oldDrawable instanceof BitmapDrawable) {
	          BitmapDrawable bd = (BitmapDrawable) oldDrawable;
	          bd.getBitmap().recycle();
	        }

            // The image id is looked up by entry index, so the image array needs at least as many
            // items as there are entries.
            Bitmap original = BitmapFactory.decodeResource(getContext().getResources(), imageResIds[position]);
            if (original != null) {
				// The rounded copy is a separate bitmap, so the decoded original can be recycled
				// once the copy exists.
				Bitmap rounded = roundCorners(original, 32);
				holder.image.setImageDrawable(new BitmapDrawable(getContext().getResources(), rounded));
				original.recycle();
            }
            else
                holder.image.setImageDrawable(null);

           holder.check.setText(getItem(position));
           // checkedIndex is the saved entry, fixed when the dialog is built; -1 checks nothing.
           holder.check.setChecked(position == checkedIndex);

           // Disabled entries are greyed, and the note is added in parentheses when one is set.
           if (enabledItems != null && ! enabledItems[position]) {
                holder.check.setTextColor(Color.GRAY);
                String suffixText = disabledNote != null ? " ("+disabledNote+")" : "";
                String text = getItem(position)+suffixText;
                holder.check.setText(text);
           }
           else
                holder.check.setTextColor(Color.WHITE);

            return convertView;
    	}
    }

    /**
     * Builds header rows. The positions it gets are entry indexes from GroupedAdapter, which
     * getGroupName resolves to a title.
     */
    private class GroupHeaderAdapter extends ArrayAdapter<CharSequence> {

		public GroupHeaderAdapter(Context context, CharSequence[] headers) {
			super(context, 0, headers);
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder = null;
            if (convertView == null) {
                convertView = ((Activity) getContext()).getLayoutInflater()
                        .inflate(R.layout.advancedimagegrouplistpreference_header, parent, false);

                LinearLayout row = convertView.findViewById(R.id.row);
                TextView text = convertView.findViewById(R.id.groupName);

                holder = new HeaderViewHolder();
                holder.groupName = text;
                holder.row = row;
                convertView.setTag(holder);
           } else {
                holder = (HeaderViewHolder) convertView.getTag();
           }

           String header = getGroupName(position);
           // An empty title hides the text and collapses the row to zero height, so the group
           // shows no header while its row still counts in the list.
           if (header.isEmpty()) {
        	   holder.groupName.setVisibility(View.GONE);
        	   ViewGroup.LayoutParams layout = holder.row.getLayoutParams();
        	   layout.height = 0;
           }
           else {
               holder.groupName.setText(header);
        	   holder.groupName.setVisibility(View.VISIBLE);
        	   ViewGroup.LayoutParams layout = holder.row.getLayoutParams();
        	   layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
           }

           return convertView;
        }
    }
}
