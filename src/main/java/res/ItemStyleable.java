package res;

import com.mail.hotmail.outlook.email.R;

/**
 * Attribute arrays of the app's custom views. Each array lists its attributes in the index order
 * the view reads them.
 */
public final class ItemStyleable {
    /**
     * NavigationItem: 0 icon, 1 title, 2 tint.
     */
    public static final int[] NAVIGATION_ITEM_ATTRS = R.styleable.NavigationItem;
    /**
     * ItemSnoozedTimePicker: 0 icon, 1 title lines, 2 time text, 3 title.
     */
    public static final int[] ITEM_SNOOZED_TIME_PICKER_ATTRS = R.styleable.ItemSnoozedTimePicker;
    /**
     * CustomRecyclerView: 0 empty text, 1 ads shown.
     */
    public static final int[] CUSTOM_RECYCLER_VIEW_ATTRS = R.styleable.CustomRecyclerView;
    /**
     * MultiLetterMailsView: 0 single line.
     */
    public static final int[] MULTI_LETTER_MAILS_VIEW = R.styleable.MultiLetterMailsView;
}
