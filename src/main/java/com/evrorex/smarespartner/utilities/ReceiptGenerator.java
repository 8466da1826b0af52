/*
 * Builds receipt images and single-order slip images for a thermal printer. It inflates layouts,
 * fills them with organization, session and order data, then draws the view tree onto a white
 * bitmap. Instances come only from forPaperWidth, which fixes the page width, side padding and
 * four pixel text sizes that every row builder applies through setTextSizeLevel. renderReceipt and
 * renderOrder each inflate one container, run their bind and add steps on it, then pass it to
 * renderToBitmap. That method measures at the exact page width and lets the height grow with the
 * content. Every inflation goes through inflateLocalized, so the container and its rows resolve
 * resources in the same requested locale.
 */
package com.evrorex.smarespartner.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evrorex.smarespartner.R;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Exclude;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Extra;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Order;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderItem;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.OrderStatus;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Organization;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Selectable;
import com.evrorex.smarespartner.webserviceHelper.smaresApi.Session;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReceiptGenerator {
    private Context context;
    /**
     * Width in pixels that the container is measured to exactly: 360 for 58 mm paper, otherwise
     * 6.4 px per millimetre.
     */
    private int pageWidth;
    /**
     * Left and right padding applied in renderToBitmap. It sits inside pageWidth, so on 80 mm
     * paper the content gets 512 - 2 * 13 = 486 px.
     */
    private int padding;
    /**
     * The text sizes are applied as raw pixels (COMPLEX_UNIT_PX), so they are not scaled by screen
     * density and map straight onto bitmap pixels.
     */
    private int largeTextSize;
    private int mediumTextSize;
    private int smallTextSize;
    private int hugeTextSize;
    /**
     * Language code used for both resources and layout direction. Null or empty keeps the
     * context's own configuration and the device default direction.
     */
    private String locale;

    /**
     * Private, so the sizing fields are set only through forPaperWidth. An instance built any
     * other way would have a zero page width and zero text sizes.
     */
    private ReceiptGenerator(Context context) {
        this.context = context;
    }

    public static ReceiptGenerator forPaperWidth(Context context, int paperWidthInMM, String locale) {
        ReceiptGenerator generator = new ReceiptGenerator(context);
        generator.locale = locale;

        // Only exactly 58 gets the fixed table. Any other value, such as 57 or 59, is scaled by
        // the formulas below.
        if (paperWidthInMM == 58) {
            generator.pageWidth = 360;
            generator.padding = 0;
            generator.largeTextSize = 27;
            generator.mediumTextSize = 20;
            generator.smallTextSize = 19;
            // Level 3 (hugeTextSize) is the largest text size in both branches and is used for the
            // total.
            generator.hugeTextSize = 32;
        } else {
            // Calculate sizes for other paper widths
            generator.pageWidth = (int)(6.4 * paperWidthInMM); // 80mm = 512px
            // Worked example for 80 mm: padding 13 (80 / 5.8 = 13.79), large 30, medium 23, small
            // 22, huge 36. The casts truncate toward zero. Every width other than 58 goes through
            // these formulas, including 0, which gives a 0 px page.
            generator.padding = (int)(paperWidthInMM / 5.8);
            // For 58 mm these formulas would give 21, 16, 15 and 26, which is why that width uses
            // its own hand-set sizes instead.
            generator.largeTextSize = (int)(paperWidthInMM / 2.66);
            generator.mediumTextSize = (int)(paperWidthInMM / 3.47);
            generator.smallTextSize = (int)(paperWidthInMM / 3.63);
            generator.hugeTextSize = (int)(paperWidthInMM / 2.22);
        }

        return generator;
    }

    /**
     * Padding is set before measuring, so it is taken out of the fixed page width rather than
     * added to it. Height is measured UNSPECIFIED, so a long receipt becomes a bitmap as tall as
     * its content needs.
     */
    private Bitmap renderToBitmap(View view) {
        view.setPadding(padding, 0, padding, 0);
        view.measure(
                View.MeasureSpec.makeMeasureSpec(pageWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        // Layout direction is set only on API 17 and above; older devices keep the view's default.
        // An explicit locale decides the direction; otherwise the device default locale does.
        if (Utilities.isJellyBeanMr1OrHigher()) {
            int layoutDirection = View.LAYOUT_DIRECTION_LTR;

            if (!TextUtils.isEmpty(locale)) {
                layoutDirection = Utilities.isRtl(new Locale(locale)) ?
                        View.LAYOUT_DIRECTION_RTL :
                        View.LAYOUT_DIRECTION_LTR;
            } else if (Utilities.isDefaultLocaleRtl()) {
                layoutDirection = View.LAYOUT_DIRECTION_RTL;
            }

            view.setLayoutDirection(layoutDirection);
        }

        // Layout at the measured size gives every child its position; measure alone does not, and
        // draw would then have nothing placed to paint.
        view.layout(0, 0, width, height);

        // ARGB_8888 uses four bytes per pixel, so a 512 by 3000 px receipt needs about 6 MB. The
        // bitmap goes back to the caller, and ReceiptPrinter.print recycles it after printing.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A fresh bitmap is transparent, so it is filled white first; areas without a view
        // background then print as blank paper.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Inflates with no parent, so the root's XML layout params are not applied. Callers add rows
     * to a table or measure the root themselves.
     */
    private View inflateLocalized(int resId) {
        Context localizedContext = context;

        if (Utilities.isJellyBeanMr1OrHigher() && !TextUtils.isEmpty(locale)) {
            Resources resources = context.getResources();
            // The configuration is copied, so setting the locale does not change the shared
            // context's resources. Only the derived context resolves strings and layouts in the
            // requested language.
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(new Locale(locale));

            localizedContext = context.createConfigurationContext(configuration);
        }

        LayoutInflater inflater = LayoutInflater.from(localizedContext);
        return inflater.inflate(resId, null);
    }

    /**
     * Used by addItemRows for the "+" and "-" sub-lines of an order slip. Key and value both get
     * the small level, below the medium item line.
     */
    private LinearLayout createKeyValueRow(String key, String value) {
        LinearLayout row = (LinearLayout)inflateLocalized(R.layout.receipt_key_value_row);
        TextView keyTextView = row.findViewById(R.id.key);
        TextView valueTextView = row.findViewById(R.id.value);

        keyTextView.setText(key);
        valueTextView.setText(value);

        setTextSizeLevel(2, keyTextView, valueTextView);

        return row;
    }

    /**
     * Receipt sub-row for an ingredient that was left out. Only the name is set here; the minus
     * view's text comes from the layout.
     */
    private TableRow createExcludeRow(Exclude exclude) {
        TableRow excludeRow = (TableRow)inflateLocalized(R.layout.receipt_exclude_row);
        TextView minusTextView = excludeRow.findViewById(R.id.minus);
        TextView excludeTextView = excludeRow.findViewById(R.id.excludeName);

        excludeTextView.setText(exclude.getName());

        setTextSizeLevel(2, minusTextView, excludeTextView);

        return excludeRow;
    }

    /**
     * The line total is the unit price times the parent item's quantity. For example, price 2.50
     * with quantity 3 prints 2.50, 3 and 7.50. A null price throws NullPointerException at
     * multiply.
     */
    private TableRow createExtraRow(Extra extra, int quantity) {
        return createAmountRow(
                extra.getName(),
                Utilities.formatCurrency(extra.getPrice(), false),
                String.valueOf(quantity),
                Utilities.formatCurrency(extra.getPrice().multiply(BigDecimal.valueOf(quantity)), false));
    }

    /**
     * Main line of an order slip, showing the item name and quantity without prices. The medium
     * level sets it above its small "+" and "-" sub-lines.
     */
    private TableRow createItemRow(OrderItem orderItem) {
        TableRow itemRow = (TableRow)inflateLocalized(R.layout.receipt_item_row);
        TextView itemNameTextView = itemRow.findViewById(R.id.itemName);
        TextView quantityTextView = itemRow.findViewById(R.id.quantity);
        TextView totalPriceTextView = itemRow.findViewById(R.id.totalPrice);

        String itemName = orderItem.getItemName();
        String quantity = String.valueOf(orderItem.getQuantity());

        itemNameTextView.setText(itemName);
        totalPriceTextView.setText(quantity);

        setTextSizeLevel(1, itemNameTextView, quantityTextView, totalPriceTextView);

        return itemRow;
    }

    /**
     * Receipt line with name, unit price, quantity and line total. The total is taken from
     * getTotalPrice, not computed from price and quantity here.
     */
    private TableRow createCancelableItemRow(OrderItem orderItem, boolean isCanceled) {
        TableRow itemRow = (TableRow)inflateLocalized(R.layout.receipt_item_cancelable_row);
        TextView itemNameTextView = itemRow.findViewById(R.id.itemName);
        TextView priceTextView = itemRow.findViewById(R.id.price);
        TextView quantityTextView = itemRow.findViewById(R.id.quantity);
        TextView totalPriceTextView = itemRow.findViewById(R.id.totalPrice);
        TextView totalTextView = itemRow.findViewById(R.id.total);

        String itemName = orderItem.getItemName();
        String price = Utilities.formatCurrency(orderItem.getPrice(), false);
        String quantity = String.valueOf(orderItem.getQuantity());
        String total = Utilities.formatCurrency(orderItem.getTotalPrice(), false);

        // Canceled orders are printed struck through.
        if (isCanceled) {
            SpannableString strikethroughName = new SpannableString(itemName);
            // Each span covers its whole string. An empty string gives a zero-length span and
            // shows nothing struck through.
            strikethroughName.setSpan(new StrikethroughSpan(), 0, itemName.length(), 0);

            SpannableString strikethroughPrice = new SpannableString(price);
            strikethroughPrice.setSpan(new StrikethroughSpan(), 0, price.length(), 0);

            SpannableString strikethroughQuantity = new SpannableString(quantity);
            strikethroughQuantity.setSpan(new StrikethroughSpan(), 0, quantity.length(), 0);

            SpannableString strikethroughTotal = new SpannableString(total);
            strikethroughTotal.setSpan(new StrikethroughSpan(), 0, total.length(), 0);

            itemNameTextView.setText(strikethroughName);
            priceTextView.setText(strikethroughPrice);
            totalPriceTextView.setText(strikethroughQuantity);
            totalTextView.setText(strikethroughTotal);
        } else {
            itemNameTextView.setText(itemName);
            priceTextView.setText(price);
            totalPriceTextView.setText(quantity);
            totalTextView.setText(total);
        }

        // Medium level for the main item line, against the small level used for its extra,
        // selectable and exclude sub-rows.
        setTextSizeLevel(1, itemNameTextView, priceTextView,
                quantityTextView, totalPriceTextView, totalTextView);

        return itemRow;
    }

    /**
     * The label reads "group: choice". The price is multiplied by the parent item's quantity in
     * the same way as for extras.
     */
    private TableRow createSelectableRow(Selectable selectable, int quantity) {
        return createAmountRow(
                String.format("%s: %s", selectable.getSelectable(), selectable.getSelection()),
                Utilities.formatCurrency(selectable.getPrice(), false),
                String.valueOf(quantity),
                Utilities.formatCurrency(selectable.getPrice().multiply(BigDecimal.valueOf(quantity)), false));
    }

    /**
     * Shared by extra and selectable rows. The plus sign comes from the layout, and the small
     * level marks these as sub-rows of the item above.
     */
    private TableRow createAmountRow(String name, String price, String quantity, String total) {
        TableRow amountRow = (TableRow)inflateLocalized(R.layout.receipt_amount_row);
        TextView plusTextView = amountRow.findViewById(R.id.plus);
        TextView nameTextView = amountRow.findViewById(R.id.name);
        TextView priceTextView = amountRow.findViewById(R.id.price);
        TextView quantityTextView = amountRow.findViewById(R.id.quantity);
        TextView totalPriceTextView = amountRow.findViewById(R.id.totalPrice);
        TextView totalTextView = amountRow.findViewById(R.id.total);

        nameTextView.setText(name);
        priceTextView.setText(price);
        totalPriceTextView.setText(quantity);
        totalTextView.setText(total);

        setTextSizeLevel(2, plusTextView, nameTextView, priceTextView, quantityTextView, totalTextView, totalPriceTextView);

        return amountRow;
    }

    /**
     * Level 0 is large, 1 medium, 2 small and 3 huge. Any other level leaves the views' sizes
     * untouched.
     */
    private void setTextSizeLevel(int level, TextView... textViews) {
        int textSize;

        for (TextView textView: textViews) {
            switch (level) {
                case 0:
                    textSize = largeTextSize;
                    break;
                case 1:
                    textSize = mediumTextSize;
                    break;
                case 2:
                    textSize = smallTextSize;
                    break;
                case 3:
                    textSize = hugeTextSize;
                    break;
                default:
                    continue;
            }

            // Sizes are in pixels so that they line up with the bitmap's pixel grid whatever the
            // screen density.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Fills the receipt header. A null or empty address or welcome message is hidden with GONE so
     * it takes no space; its text is still set.
     */
    private void bindOrganization(View receiptContainer, Organization organization) {
        String name = organization.getName();
        String address = organization.getAddress();
        String welcomeMessage = organization.getWelcomeMessage();

        ImageView ivLogo = receiptContainer.findViewById(R.id.ivLogo);
        TextView tvName = receiptContainer.findViewById(R.id.tvName);
        TextView tvAddress = receiptContainer.findViewById(R.id.tvAddress);
        TextView tvWelcomeMessage = receiptContainer.findViewById(R.id.tvWelcomeMessage);

        // This organization prints its logo instead of its name.
        if("B44B7BF2-C37F-4A34-8230-BB95F311018A".equalsIgnoreCase(organization.getId())) {
            ivLogo.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
        }

        // The name is set even when the logo branch has hidden it.
        tvName.setText(name);

        if (TextUtils.isEmpty(address)) {
            tvAddress.setVisibility(View.GONE);
        }
        tvAddress.setText(address);

        if (TextUtils.isEmpty(welcomeMessage)) {
            tvWelcomeMessage.setVisibility(View.GONE);
        }
        tvWelcomeMessage.setText(welcomeMessage);

        // The name gets the large level, and address and welcome message the medium level.
        setTextSizeLevel(0, tvName);
        setTextSizeLevel(1, tvAddress, tvWelcomeMessage);
    }

    /**
     * Contact and tax lines. When a value is null or empty, only its label text is cleared and the
     * row stays in the layout, unlike bindOrganization, which hides views. The print count comes
     * from the session; the other values come from the organization.
     */
    private void bindSessionDetails(View receiptContainer, Organization organization,
                                    Session session) {

        TextView tvWebsiteLabel = receiptContainer.findViewById(R.id.tvWebsiteLabel);
        TextView tvWebsite = receiptContainer.findViewById(R.id.tvWebsite);
        TextView tvEmailLabel = receiptContainer.findViewById(R.id.tvEmailLabel);
        TextView tvEmail = receiptContainer.findViewById(R.id.tvEmail);
        TextView tvPhoneLabel = receiptContainer.findViewById(R.id.tvPhoneLabel);
        TextView tvPhone = receiptContainer.findViewById(R.id.tvPhone);
        TextView tvTRNLabel = receiptContainer.findViewById(R.id.tvTRNLabel);
        TextView tvTrn = receiptContainer.findViewById(R.id.tvTrn);
        TextView tvTableNumberLabel = receiptContainer.findViewById(R.id.tvTableNumberLabel);
        TextView tvTableNumber = receiptContainer.findViewById(R.id.tvTableNumber);
        TextView tvPrintCountLabel = receiptContainer.findViewById(R.id.tvPrintCountLabel);
        TextView tvPrintCount = receiptContainer.findViewById(R.id.tvPrintCount);

        String website = organization.getWebsite();
        String email = organization.getEmail();
        String phone = organization.getPhone();
        String trn = organization.getVatNumber();
        String tableNumber = "";
        // String.valueOf of a number is never empty, so the print-count label below always keeps
        // its text.
        String printCount = String.valueOf(session.getPrintCount());

        if (TextUtils.isEmpty(website)) {
            tvWebsiteLabel.setText("");
        }
        tvWebsite.setText(website);

        if (TextUtils.isEmpty(email)) {
            tvEmailLabel.setText("");
        }
        tvEmail.setText(email);

        if (TextUtils.isEmpty(phone)) {
            tvPhoneLabel.setText("");
        }
        tvPhone.setText(phone);

        if (TextUtils.isEmpty(trn)) {
            tvTRNLabel.setText("");
        }
        tvTrn.setText(trn);

        if (TextUtils.isEmpty(tableNumber)) {
            tvTableNumberLabel.setText("");
        }
        tvTableNumber.setText(tableNumber);

        if (TextUtils.isEmpty(printCount)) {
            tvPrintCountLabel.setText("");
        }
        tvPrintCount.setText(printCount);

        setTextSizeLevel(1,
                tvWebsiteLabel, tvWebsite,
                tvEmailLabel, tvEmail,
                tvPhoneLabel, tvPhone,
                tvTRNLabel, tvTrn,
                tvTableNumberLabel, tvTableNumber,
                tvPrintCountLabel, tvPrintCount);
    }

    /**
     * Subtotal, discount and delivery charge are printed as the session gives them, with no
     * arithmetic here. formatCurrency gets false here; only the grand total in bindTotalAndVat
     * passes true.
     */
    private void bindTotals(View receiptContainer, Session session) {
        TextView tvSubTotalLabel = receiptContainer.findViewById(R.id.tvSubTotalLabel);
        TextView tvSubTotal = receiptContainer.findViewById(R.id.tvSubTotal);
        TextView tvDiscountLabel = receiptContainer.findViewById(R.id.tvDiscountLabel);
        TextView tvDiscount = receiptContainer.findViewById(R.id.tvDiscount);
        TextView tvDeliveryChargesLabel = receiptContainer.findViewById(R.id.tvDeliveryChargesLabel);
        TextView tvDeliveryCharges = receiptContainer.findViewById(R.id.tvDeliveryCharges);


        String subTotal = Utilities.formatCurrency(session.getSubtotal(), false);
        String discount = Utilities.formatCurrency(session.getDiscount(), false);
        String deliveryCharges = Utilities.formatCurrency(session.getDeliveryCharges(), false);
        tvSubTotal.setText(subTotal);
        tvDiscount.setText(discount);
        tvDeliveryCharges.setText(deliveryCharges);

        // Set font sizes
        setTextSizeLevel(1,
                tvSubTotalLabel, tvSubTotal,
                tvDeliveryChargesLabel, tvDeliveryCharges,
                tvDiscountLabel, tvDiscount
        );
    }

    /**
     * VAT is derived from the session total, not from the subtotal: a total of 115.00 at 15
     * percent prints 17.25 (115.00 * 15 / 100). With VAT off, the whole VAT row is hidden, yet its
     * views are still sized below.
     */
    private void bindTotalAndVat(View receiptContainer, Session session, Organization organization) {
        TextView tvTotalLabel = receiptContainer.findViewById(R.id.tvTotalLabel);
        TextView tvTotal = receiptContainer.findViewById(R.id.tvTotal);
        View vatRow = receiptContainer.findViewById(R.id.headerTOTALVATINCL);
        TextView tvVatLabel = receiptContainer.findViewById(R.id.tvVatLabel);
        TextView tvVat = receiptContainer.findViewById(R.id.tvVat);

        String total = Utilities.formatCurrency(session.getTotal(), true);

        tvTotal.setText(total);
        if (organization.isVATEnabled()) {
            // R.string.vat is a format string that receives the percentage value.
            String vatLabel = context.getString(R.string.vat, organization.getVATPercentage());
            String vat = Utilities.formatCurrency(
                    session.getTotal()
                            .multiply(organization.getVATPercentage())
                            .divide(BigDecimal.valueOf(100)),
                    false);

            tvVatLabel.setText(vatLabel);
            tvVat.setText(vat);
        } else {
            vatRow.setVisibility(View.GONE);
        }

        // Level 3 makes the total the largest text on the receipt.
        setTextSizeLevel(3, tvTotalLabel, tvTotal);
        setTextSizeLevel(1, tvVatLabel, tvVat);
    }


    /**
     * Used only by renderOrder. Date and time come from the device clock at render time, not from
     * the order, in US month/day/year and 12-hour hour:minute AM/PM form.
     */
    private void bindDateTime(View receiptContainer, String orderSerial) {
        TextView tvDateLabel = receiptContainer.findViewById(R.id.tvDateLabel);
        TextView tvDate = receiptContainer.findViewById(R.id.tvDate);
        TextView tvTimeLabel = receiptContainer.findViewById(R.id.tvTimeLabel);
        TextView tvTime = receiptContainer.findViewById(R.id.tvTime);
        // In the order layout, the serial number is shown in the views that carry the table-number
        // ids, and an empty serial clears that label.
        TextView tvReceiptNumberLabel = receiptContainer.findViewById(R.id.tvTableNumberLabel);
        TextView tvReceiptNumber
                = receiptContainer.findViewById(R.id.tvTableNumber);

        // Setup date and time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String date = dateFormat.format(new Date());
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        String time = timeFormat.format(new Date());

        tvDate.setText(date);
        tvTime.setText(time);

        if (TextUtils.isEmpty(orderSerial)) {
            tvReceiptNumberLabel.setText("");
        }
        tvReceiptNumber.setText(orderSerial);

        // Set font size.
        setTextSizeLevel(1, tvDateLabel, tvDate, tvTimeLabel, tvTime,
                tvReceiptNumberLabel, tvReceiptNumber);
    }

    /**
     * renderReceipt passes the cashier, the session name as table and the receipt number. Here
     * cashier ends up in tvOrderType and table in tvOrderTypeLabel. Only an empty receiptNumber
     * blanks a label.
     */
    private void bindOrderHeader(View receiptContainer, String cashier, String table, String receiptNumber) {
        TextView tvDateLabel = receiptContainer.findViewById(R.id.tvDateLabel);
        TextView tvDate = receiptContainer.findViewById(R.id.tvDate);
        TextView tvTimeLabel = receiptContainer.findViewById(R.id.tvTimeLabel);
        TextView tvTime = receiptContainer.findViewById(R.id.tvTime);
        TextView tvReceiptNumberLabel = receiptContainer.findViewById(R.id.tvReceiptNoLabel);
        TextView tvReceiptNumber = receiptContainer.findViewById(R.id.tvReceiptNo);
        TextView tvOrderTypeLabel = receiptContainer.findViewById(R.id.tvOrderTypeLabel);
        TextView tvOrderType = receiptContainer.findViewById(R.id.tvOrderType);

        // Setup date and time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // Same clock-based date and time as bindDateTime, here filled into the receipt layout.
        String date = dateFormat.format(new Date());
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        String time = timeFormat.format(new Date());

        tvDate.setText(date);
        tvTime.setText(time);

        if (TextUtils.isEmpty(receiptNumber)) {
            tvReceiptNumberLabel.setText("");
        }
        tvReceiptNumber.setText(receiptNumber);
        tvOrderTypeLabel.setText(table);
        tvOrderType.setText(cashier);
        setTextSizeLevel(1, tvDateLabel, tvDate, tvTimeLabel, tvTime,
                tvReceiptNumberLabel, tvReceiptNumber, tvOrderTypeLabel, tvOrderType);
    }

    /**
     * Builds every row first, then appends them to tblItems in order: each item, then its extras,
     * selectables and excludes. Orders whose item list is null or empty add nothing.
     */
    private void addOrderRows(View receiptContainer, List<Order> orders) {
        // Create a list which contains items rows & any sub-rows.
        List<TableRow> items = new ArrayList<>();

        for (Order order: orders) {
            // Skip empty orders.
            if (Utilities.isNullOrEmpty(order.getItems())) {
                continue;
            }

            // Add items.
            for (OrderItem item : order.getItems()) {
                // The canceled flag comes from the order, so every item of a canceled order is
                // struck through, while its sub-rows are printed normally.
                TableRow itemRow = createCancelableItemRow(item,
                        order.getOrderStatus() == OrderStatus.CANCELED);
                items.add(itemRow);

                // Add extras & selectables.
                if (!Utilities.isNullOrEmpty(item.getExtras())) {
                    for (Extra extra: item.getExtras()) {
                        TableRow extraRow = createExtraRow(extra, item.getQuantity());
                        items.add(extraRow);
                    }
                }

                if (!Utilities.isNullOrEmpty(item.getSelectables())) {
                    for (Selectable selectable: item.getSelectables()) {
                        TableRow selectableRow = createSelectableRow(selectable, item.getQuantity());
                        items.add(selectableRow);
                    }
                }

                // Add exclude rows.
                if (!Utilities.isNullOrEmpty(item.getExcludes())) {
                    for (Exclude exclude : item.getExcludes()) {
                        TableRow excludeRow = createExcludeRow(exclude);
                        items.add(excludeRow);
                    }
                }
            }
        }

        // Add items to the receipt container.
        TableLayout tblItems = receiptContainer.findViewById(R.id.tblItems);
        for (TableRow item: items) {
            tblItems.addView(item);
        }
    }

    /**
     * Sets no text; the footer shows whatever the layout holds, and this only brings its three
     * views to the medium level.
     */
    private void styleFooter(View orderContainer) {
        TextView tvNumberOfItems = orderContainer.findViewById(R.id.tvNumberOfItems);
        TextView tvNumberOfItemsCount = orderContainer.findViewById(R.id.tvNumberOfItemsCount);
        TextView tvFooterMessage = orderContainer.findViewById(R.id.tvFooterMessage);
        setTextSizeLevel(1, tvNumberOfItems, tvNumberOfItemsCount, tvFooterMessage);
    }

    /**
     * Order-slip counterpart of addOrderRows, without prices: sub-lines are key/value rows with
     * "+" for extras and selectables and "-" for excludes. orderItems itself must be non-null;
     * only each item's sub-lists are checked.
     */
    private void addItemRows(View orderContainer, List<OrderItem> orderItems) {
        // Create a list which contains items rows & any sub-rows.
        List<View> items = new ArrayList<>();

        for (OrderItem item : orderItems) {
            // Add the item row.
            items.add(createItemRow(item));

            // Add extras & selectables.
            if (!Utilities.isNullOrEmpty(item.getExtras())) {
                for (Extra extra: item.getExtras()) {
                    LinearLayout extrasRow = createKeyValueRow("+", extra.getName());
                    items.add(extrasRow);
                }
            }

            if (!Utilities.isNullOrEmpty(item.getSelectables())) {
                for (Selectable selectable: item.getSelectables()) {
                    LinearLayout selectablesRow =
                            createKeyValueRow("+",
                                    String.format("%s: %s", selectable.getSelectable(), selectable.getSelection()));
                    items.add(selectablesRow);
                }
            }

            // Add exclude rows.
            if (!Utilities.isNullOrEmpty(item.getExcludes())) {
                for (Exclude exclude : item.getExcludes()) {
                    LinearLayout excludeRow = createKeyValueRow("-", exclude.getName());
                    items.add(excludeRow);
                }
            }
        }

        // Add items to the receipt container.
        TableLayout tblItems = orderContainer.findViewById(R.id.tblItems);
        for (View item: items) {
            tblItems.addView(item);
        }
    }


    /**
     * Slip for one order: a date, time and serial header, then item lines without prices and the
     * footer sizing. The returned bitmap belongs to the caller.
     */
    public Bitmap renderOrder(Order order) {
        View orderContainer = inflateLocalized(R.layout.receipt_order);

        // Bind all fields and sub-fields of the order container.
        bindDateTime(orderContainer, order.getSerialNumber());
        addItemRows(orderContainer, order.getItems());
        styleFooter(orderContainer);

        // Render order to a bitmap.
        return renderToBitmap(orderContainer);
    }

    /**
     * Full customer receipt. Each step fills its own views of one inflated container, and the
     * single render at the end captures them all. The cashier and the session name are passed on
     * as described on bindOrderHeader.
     */
    public Bitmap renderReceipt(Session session, List<Order> orders, Organization organization, String cashier) {
        View receiptContainer = inflateLocalized(R.layout.receipt);
        bindOrganization(receiptContainer, organization);
        bindOrderHeader(receiptContainer, cashier, session.getName(), session.getReceiptNo());
        addOrderRows(receiptContainer, orders);
        bindTotals(receiptContainer, session);
        bindTotalAndVat(receiptContainer, session, organization);
        bindSessionDetails(receiptContainer, organization, session);
        styleFooter(receiptContainer);

        return renderToBitmap(receiptContainer);
    }

}
