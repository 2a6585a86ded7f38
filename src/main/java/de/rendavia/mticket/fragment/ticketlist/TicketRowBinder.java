/*
 * Binds ticket metadata to a list row and decides what touching the row does. createRowHolder
 * looks up the row's views once; bindTicketRow then fills the texts, the status badge from
 * buildTicketStatus and the visibility of arrow, description, spinner and overflow button. It
 * wires a tap to onTicketClicked and, when extra actions exist, a long press and the overflow area
 * to a dialog of ShowTicketAction, RequestReceiptAction and TransferTicketAction entries.
 * getNearestValidityInterval tells a caller how long until the nearest future-starting ticket's
 * countdown reaches its next whole day, hour or minute.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.IntentExtras;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.DialogHelper;
import de.rendavia.mticket.common.TextFormat;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.exception.TicketNotFoundException;
import de.rendavia.mticket.helper.InputHelper;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.ticket.TicketActionListener;
import de.rendavia.mticket.ticket.TickeosTicketActivity;
import de.rendavia.mticket.tracking.Tracker;
import de.rendavia.mticket.transfer.TicketTransfer;
import de.tickeos.mobile.android.R;

import app.core.StringBuilderUtils;
import app.core.StringHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class TicketRowBinder {
    /**
     * The cast assumes the view with id bg is a TicketBackground; any other view type throws
     * ClassCastException here.
     */
    public static TicketRowHolder createRowHolder(View row) {
        TicketRowHolder holder = new TicketRowHolder();

        holder.rootView = row;
        holder.nameText = row.findViewById(R.id.tickeos_row_ticket_name);
        holder.validityText = row.findViewById(R.id.tickeos_row_ticket_validity);
        holder.numberText = row.findViewById(R.id.tickeos_row_ticket_nr);
        holder.descriptionText = row.findViewById(R.id.tickeos_row_ticket_desc);
        holder.statusText = row.findViewById(R.id.tickeos_row_ticket_status);
        holder.statusBackground = row.findViewById(R.id.tickeos_row_ticket_status_background);
        holder.statusIconArea = row.findViewById(R.id.tickeos_ticket_row_status_icon_area);
        holder.arrowView = row.findViewById(R.id.tickeos_row_ticket_arrow);
        holder.progressBar = row.findViewById(R.id.tickeos_ticket_row_progressbar);
        holder.imageButton = row.findViewById(R.id.tickeos_ticket_row_image_button);
        holder.listRow = row.findViewById(R.id.tickeos_list_row_ticket);
        holder.background = (TicketBackground) row.findViewById(R.id.bg);
        return holder;
    }

    /**
     * Expects a holder made by createRowHolder. Each listener and visibility below is set in every
     * branch, overriding what an earlier binding of the same holder left.
     */
    public static void bindTicketRow(final IntentExtras extras, TicketRowHolder rowHolder, final BaseTicketMeta meta, final String listItemName, @NonNull TicketActionListener listener) {
        final Context context = extras.getContext();
        final TicketActionListener ticketListener = listener;

        rowHolder.rootView.setOnClickListener(v -> onTicketClicked(context, meta, listItemName, ticketListener));

        // Captured by the dialog lambdas below, so the dialog always shows this list as it stands
        // when opened.
        final List<DialogHelper.DialogItem> actionList = new ArrayList<>();

        // Show goes in first when present; the size checks below rely on that.
        if (meta.hasTemplate()) {
            actionList.add(new ShowTicketAction(extras.getText(R.string.tickeos_btn_show_ticket), extras, meta, listItemName, ticketListener));
        }

        BackendManager.getInstance();
        // Receipt needs backend support and a purchase id, because ReceiptFragment is built from
        // that id.
        if (BackendManager.getInstance().isReceiptSupported() && meta.getPurchaseId() != null) {
            actionList.add(new RequestReceiptAction(extras.getText(R.string.tickeos_btn_request_receipt), meta, extras));
        }

        BackendManager.getInstance();
        BackendManager.getInstance();
        BackendManager.getInstance();
        // Covers tickets bound to another device or to none; the same check routes a plain tap to
        // the transfer dialog.
        if (!meta.isTicketForThisDevice(extras.getContext())) {
            actionList.add(new TransferTicketAction(extras.getText(R.string.tickeos_btn_transfer_ticket), meta, extras, ticketListener));
        }

        // The dialog is enabled only when it offers more than Show, which a plain tap already
        // does: with a template a second entry is needed, without one any entry. Example:
        // template, receipt support, purchase id, ticket on this device gives [Show, Receipt],
        // size 2, so long press opens it; template alone gives size 1 and the handler is cleared.
        if ((meta.hasTemplate() && actionList.size() > 1) || (!meta.hasTemplate() && actionList.size() > 0)) {
            rowHolder.rootView.setOnLongClickListener(view -> {
                DialogHelper.createListDialog(extras.getContext(), actionList).setNegativeButton(R.string.dialog_cancel, null).setTitle(meta.getTitle()).show();
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            });
        } else {
            rowHolder.rootView.setOnLongClickListener(null);
        }

        // Set texts for all labels
        rowHolder.nameText.setText(meta.getTitle());

        if (meta.isExternalEntitlement()) {
            rowHolder.numberText.setVisibility(View.GONE);
        } else {
            String numberTextValue = meta.getPurchaseId();
            // append the print distribution label to the purchase id of print tickets
            if (meta.isPrintTicket()) {
                // Appended only when the label resource is non-empty: id A with label L becomes "A
                // (L)".
                if (context.getResources().getString(R.string.ticket_distribution_print).length() > 0) {
                    numberTextValue = StringHelper.concat(numberTextValue, " (").append(context.getResources().getString(R.string.ticket_distribution_print)).append(")").toString();
                }
            }
            rowHolder.numberText.setText(numberTextValue);
            rowHolder.numberText.setVisibility(View.VISIBLE);
        }
        // Server-supplied text is used if it holds any non-whitespace character; otherwise begin
        // and end are formatted from a Calendar in the default time zone and placed into the
        // ticket_validity string.
        if (meta.getValidDatetimeString() != null && TextUtils.isGraphic(meta.getValidDatetimeString())) {
            rowHolder.validityText.setText(meta.getValidDatetimeString() + " ");
        } else {
            // One Calendar is reused, so validFrom must become a string before setTimeInMillis
            // moves it to the end time.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(meta.getValidityBegin());
            String validFrom = StringBuilderUtils.appendToString(new StringBuilder(), TextFormat.format("%td.%tm.%ty %tH:%tM", cal, cal, cal, cal, cal), " ");
            cal.setTimeInMillis(meta.getValidityEnd());
            String validTo = StringBuilderUtils.appendToString(new StringBuilder(), TextFormat.format("%td.%tm.%ty %tH:%tM", cal, cal, cal, cal, cal), " ");
            rowHolder.validityText.setText(String.format(context.getResources().getString(R.string.ticket_validity), validFrom, validTo) + " ");
        }

        // May also set imageButton's background for download errors. StatusStyle.color is an
        // attribute id resolved here for the badge background, separate from the colour already
        // applied inside the text.
        final StatusStyle status = buildTicketStatus(extras.getContext(), meta, rowHolder);

        rowHolder.statusBackground.setBackgroundColor(InputHelper.getColor(extras.getContext(), status.color));
        rowHolder.statusText.setText(status.text);

        // INVISIBLE keeps the arrow's space in the layout, unlike GONE.
        if (meta.hasTemplate()) {
            rowHolder.arrowView.setVisibility(View.VISIBLE);
        } else {
            rowHolder.arrowView.setVisibility(View.INVISIBLE);
        }

        if (meta.hasDescription()) {
            rowHolder.descriptionText.setText(meta.getDescription());
            rowHolder.descriptionText.setVisibility(View.VISIBLE);
        } else {
            rowHolder.descriptionText.setVisibility(View.GONE);
        }

        if (meta.isLoading()) {
            rowHolder.progressBar.setVisibility(View.VISIBLE);
            rowHolder.imageButton.setVisibility(View.GONE);
            rowHolder.statusIconArea.setOnClickListener(null);
        } else {
            rowHolder.progressBar.setVisibility(View.GONE);

            // Same test as for the long press, except external entitlements never get the button.
            if (meta.isExternalEntitlement() || !((meta.hasTemplate() && actionList.size() > 1) || (!meta.hasTemplate() && actionList.size() > 0))) {
                rowHolder.imageButton.setVisibility(View.GONE);
                rowHolder.statusIconArea.setOnClickListener(null);
            } else {
                rowHolder.statusIconArea.setOnClickListener(v -> DialogHelper.createListDialog(extras.getContext(), actionList).setNegativeButton(R.string.dialog_cancel, null).setTitle(meta.getTitle()).show());

                rowHolder.imageButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks one status in priority order: expired (even if loading), loading, then without a
     * template download error, wrong device, no device, not yet loaded; with a template a
     * countdown until validity begins, else valid. textColor goes to StatusStyle.color, while
     * colorRes colours the text itself.
     */
    private static StatusStyle buildTicketStatus(Context context, BaseTicketMeta ticketMeta, TicketRowHolder rowHolder) {
        StatusStyle status = new StatusStyle();
        CharSequence text;

        int textColor;
        int colorRes;
        final long now = TimeUtils.getServerTime(context);

        if (ticketMeta.isExpired(now)) {
            text = context.getText(R.string.tickeos_ticketstatus_invalid);
            textColor = R.attr.tickeos_text_color_loading;
            colorRes = R.attr.tickeos_text_color_ticket_list_disabled;
        } else if (ticketMeta.isLoading()) {
            text = context.getText(R.string.tickeos_ticketstatus_loading);
            textColor = R.attr.tickeos_text_color_loading;
            colorRes = R.attr.tickeos_text_color_ticket_list_loading;
        } else if (!ticketMeta.hasTemplate()) {
            if (ticketMeta.hasDownloadError()) {
                text = context.getText(R.string.tickeos_ticketstatus_load_error);
                textColor = R.attr.tickeos_text_color_error;
                colorRes = R.attr.tickeos_text_color_ticket_list_error;
                rowHolder.imageButton.setBackgroundResource(R.drawable.tickeos_ic_action_overflow_light_horizontal_error);
            } else if (!ticketMeta.isTicketForThisDevice(context)) {
                if (ticketMeta.hasAnyDeviceId()) {
                    text = context.getText(R.string.tickeos_ticketstatus_wrong_device);
                    textColor = R.attr.tickeos_text_color_wrong_device;
                    colorRes = R.attr.tickeos_text_color_ticket_list_wrong_device;
                } else {
                    text = context.getText(R.string.tickeos_ticketstatus_no_device);
                    textColor = R.attr.tickeos_text_color_wrong_device;
                    colorRes = R.attr.tickeos_text_color_ticket_list_wrong_device;
                }
            } else {
                text = context.getText(R.string.tickeos_ticketstatus_not_yet_loaded);
                textColor = R.attr.tickeos_text_color_loading;
                colorRes = R.attr.tickeos_text_color_ticket_list_loading;
            }
        } else {
            long validFromMs = ticketMeta.getValidityBegin();
            long diffMs = validFromMs - now;
            // Only a start strictly in the future gives a countdown; zero or less counts as valid.
            if (diffMs > 0) {
                final String timeText;
                // All constants are int arithmetic; the largest, two days (172,800,000 ms), fits
                // in an int. Days and hours are floored, with singular wording below twice the
                // unit: 3.5 days gives 3, 1 day 20 h gives one day, 5 h 59 min gives 5. Under two
                // minutes, even 10 s, reads as one minute.
                if (diffMs >= 1000 * 60 * 60 * 24) {
                    if (diffMs < 1000 * 60 * 60 * 24 * 2) {
                        timeText = context.getString(R.string.tickeos_ticketstatus_valid_in_one_day);
                    } else {
                        long diffDays = diffMs / (1000 * 60 * 60 * 24);
                        timeText = context.getString(R.string.tickeos_ticketstatus_valid_in_days, String.valueOf(diffDays));
                    }
                } else if (diffMs >= 1000 * 60 * 60) {
                    if (diffMs < 1000 * 60 * 60 * 2) {
                        timeText = context.getString(R.string.tickeos_ticketstatus_valid_in_one_hour);
                    } else {
                        long diffHours = diffMs / (1000 * 60 * 60);
                        timeText = context.getString(R.string.tickeos_ticketstatus_valid_in_hours, String.valueOf(diffHours));
                    }
                } else {
                    if (diffMs < 1000 * 60 * 2) {
                        timeText = context.getString(R.string.tickeos_ticketstatus_validity_in_one_minute);
                    } else {
                        // Adding 59,999 ms before dividing rounds up: 2 min 1 s gives 3.
                        long diffMinutes = (diffMs + 60 * 1000 - 1) / (1000 * 60);
                        timeText = context.getString(R.string.tickeos_ticketstatus_validity_in_minutes, String.valueOf(diffMinutes));
                    }
                }

                text = context.getString(R.string.tickeos_ticketstatus_valid_in, timeText);
                textColor = R.attr.tickeos_text_color_loading;
                colorRes = R.attr.tickeos_text_color_ticket_list_loading;
            } else {
                text = context.getText(R.string.tickeos_ticketstatus_valid);
                textColor = R.attr.tickeos_text_color_success;
                colorRes = R.attr.tickeos_text_color_ticket_list_success;
            }
        }

        // Appending keeps any styling from the resource text; the span then colours it from 0 to
        // its full length.
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        textBuilder.append(text);
        final int textLength = textBuilder.length();
        textBuilder.setSpan(new ForegroundColorSpan(InputHelper.getColor(context, colorRes)), 0, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        status.color = textColor;
        status.text = textBuilder;
        return status;
    }

    /**
     * Cancel only closes; the positive button dismisses the dialog and starts TicketTransfer with
     * the ticket and listener.
     */
    private static void showTransferDialog(final Context context, BaseTicketMeta meta, @NonNull final TicketActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tickeos_dialog_transfer_ticket_title);
        builder.setMessage(R.string.tickeos_dialog_transfer_ticket_message);
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.setPositiveButton(R.string.tickeos_dialog_transfer_ticket_action_1, (dialog, which) -> {
            dialog.dismiss();
            TicketTransfer.start(context, meta, listener);
        });
        builder.show();
    }

    /**
     * Only opens the confirmation dialog; the transfer begins on confirm.
     */
    public static void transferTicket(Context context, BaseTicketMeta meta, TicketActionListener listener) {
        showTransferDialog(context, meta, listener);
    }

    /**
     * Skips the tickets buildTicketStatus shows no countdown for. For each future start it takes
     * diff % interval, the interval being a day, hour or minute by the same thresholds: start in
     * 90 min gives 30 min, in 3 days 2 h gives 2 h. Returns the smallest, or -1 when none
     * qualifies, as with an empty list.
     */
    public static long getNearestValidityInterval(Context context, List<BaseTicketMeta> tickets) {
        final long now = TimeUtils.getServerTime(context);
        long nearest = -1;

        for (BaseTicketMeta ticket : tickets) {
            if (ticket.isExpired(now) || ticket.isLoading() || !ticket.hasTemplate()) {
                continue;
            }

            final long diff = ticket.getValidityBegin() - now;
            if (diff > 0) {
                long interval = 1000 * 60;
                if (diff >= 1000 * 60 * 60 * 24) {
                    interval = 1000 * 60 * 60 * 24;
                } else if (diff >= 1000 * 60 * 60) {
                    interval = 1000 * 60 * 60;
                }

                long next = diff % interval;
                if (nearest == -1 || next < nearest) {
                    nearest = next;
                }
            }
        }

        return nearest;
    }

    /**
     * Tracks first, then takes the first matching case: download error shows the failure dialog
     * and logs an error; a ticket not for this device gets the transfer confirmation; a template
     * opens the ticket by purchase id. Any other ticket gets only the tracking event.
     */
    public static void onTicketClicked(final Context context, BaseTicketMeta meta, final String listItemName, final TicketActionListener listener) {
        Tracker.getInstance().trackListItemEvent(listItemName, null);
        if (meta.hasDownloadError()) {
            TickeosLibrary.buildDownloadFailedTicketDialog(context, meta).show();
            Tracker.getInstance().trackErrorEvent("global", context.getString(R.string.error_ticket_downlaod_failed));
        } else if (!meta.isTicketForThisDevice(context)) {
            showTransferDialog(context, meta, listener);
        } else if (meta.hasTemplate()) {
            try {
                TickeosTicketActivity.openTicket(context, meta.getPurchaseId());
            } catch (TicketNotFoundException e) {
                // ticket no longer available, nothing to show
            }
        }
    }
}
