package com.obralix.email2018.ui.dialog;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mail.hotmail.outlook.email.R;
import com.obralix.email2018.ui.base.BaseDialogFragment;
import com.obralix.email2018.ui.customview.ItemSnoozedTimePicker;

import java.util.Calendar;

/**
 * Offers the times a mail can be snoozed until: later today (3 hours on, on the hour), tomorrow at
 * 8:00 and next Monday at 8:00. The picked time (epoch ms) goes to the listener and the dialog
 * closes.
 */
public class PickTimeToSnoozeDialogFragment extends BaseDialogFragment {

    private OnTimeSelectedListener onTimeSelectedListener;

    public void setOnTimeSelectedListener(OnTimeSelectedListener onTimeSelectedListener) {
        this.onTimeSelectedListener = onTimeSelectedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pick_time_to_snooze, container, false);
        Calendar now = Calendar.getInstance();
        setupItem(view.findViewById(R.id.item_snooze_later_today), onTheHour(now.get(Calendar.HOUR_OF_DAY) + 3, 0));
        setupItem(view.findViewById(R.id.item_snooze_tomorrow), onTheHour(8, 1));
        // the first Monday after today
        setupItem(view.findViewById(R.id.item_snooze_next_week),
                onTheHour(8, (Calendar.MONDAY - now.get(Calendar.DAY_OF_WEEK) + 6) % 7 + 1));
        return view;
    }

    /**
     * hour:00 of the day that many days from today (an hour past 23 runs into the next day).
     */
    private static long onTheHour(int hour, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTimeInMillis();
    }

    private void setupItem(ItemSnoozedTimePicker item, long time) {
        item.snoozeTime = time;
        item.setTimeString(DateUtils.formatDateTime(getContext(), item.snoozeTime,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_TIME));
        item.setOnClickListener(v -> {
            if (onTimeSelectedListener != null) {
                onTimeSelectedListener.onTimeSelected(item.snoozeTime);
            }
            dismiss();
        });
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(long snoozedTime);
    }
}
