/*
 * Shows a transparent action sheet with an optional header, up to three option rows and a cancel
 * button, then reports the user's choice to a caller-supplied callback as a JSON object holding
 * "_action" and "index" before closing. setupView must run after onAttach has set the layout:
 * readArguments fills the fields first, then bindViews looks up the views and uses those fields to
 * set texts and visibility. Every exit funnels into sendResult: option rows report 0 to 2, while
 * the empty area, the cancel button and the back key all report -1.
 */
package com.valdevia.photograph;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.autonavi.utils.ui.NoDBClickUtil;
import com.valdevia.global.Callback;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.pages.fragmentcontainer.page.PageTheme;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionSheetPresenter;
import unnamed.Arguments;
import unnamed.ExceptionLogger;

public class CommonActionSheetPage extends
        AbstractBasePage<ActionSheetPresenter> implements PageTheme.Transparent {
    /**
     * Stays null unless the "jsonObject" argument carries "otherButtonTitles"; only its first
     * three entries are ever shown.
     */
    public JSONArray otherButtonTitles = null;
    /**
     * Echoed back as "_action" in every result so the caller can tell which request a reply
     * belongs to.
     */
    public String action;
    public Callback<JSONObject> callback;
    public String title;
    public String cancelButtonTitle;

    public TextView titleView;
    public TextView title1View;
    public TextView title2View;
    public TextView title3View;

    public Button cancelButton;

    public LinearLayout emptyLayout;
    public LinearLayout titleLayout;
    public LinearLayout title1Layout;
    public LinearLayout title2Layout;
    public LinearLayout title3Layout;

    /**
     * Only the first press (repeat count 0) sends -1 and consumes the event; key repeats and other
     * keys return false and are left unhandled here.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            sendResult(-1);
            return true;
        }
        return false;
    }

    public void setupView() {
        // Must precede bindViews, which reads title and cancelButtonTitle to fill the views.
        readArguments();
        View pageView = getContentView();
        bindViews(pageView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContentView(R.layout.add_common_action_sheet_fragment);
    }

    /**
     * Rows start hidden from bindViews, so an empty entry leaves its row hidden while later rows
     * still appear; for example ["A", "", "C"] shows rows one and three, and tapping row three
     * still reports index 2.
     */
    public final void showTitles(boolean showTitle) {
        titleLayout.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        if (otherButtonTitles != null) {
            // Capped at three because only three rows exist; extra entries are ignored.
            int maxLength = Math.min(otherButtonTitles.length(), 3);
            for (int index = 0; index < maxLength; index++) {
                String buttonTitle = (String) otherButtonTitles.opt(index);
                if (buttonTitle.isEmpty()) {
                    continue;
                }
                switch (index) {
                    case 0:
                        title1View.setText(buttonTitle);
                        title1Layout.setVisibility(View.VISIBLE);
                        break;

                    case 1:
                        title2View.setText(buttonTitle);
                        title2Layout.setVisibility(View.VISIBLE);
                        break;

                    case 2:
                        title3View.setText(buttonTitle);
                        title3Layout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * When "jsonObject" is present its "_action" replaces the plain "_action" argument, becoming
     * "" if that object lacks the key.
     */
    public final void readArguments() {
        Arguments arguments = getArguments();
        if (arguments == null)
            return;
        action = arguments.getString("_action");
        // The cast checks only that the value is a Callback; its JSONObject type parameter is
        // unchecked.
        callback = (Callback<JSONObject>) arguments.get("callback");
        JSONObject saved = (JSONObject) arguments.get("jsonObject");
        if (saved != null) {
            action = saved.optString("_action", "");
            title = saved.optString("title", "");
            cancelButtonTitle = saved.optString("cancelButtonTitle", "");
            // The has check keeps otherButtonTitles null when the key is absent, so showTitles
            // skips the rows entirely.
            if (saved.has("otherButtonTitles")) {
                otherButtonTitles = saved.optJSONArray("otherButtonTitles");
            }
        }
    }

    public final void bindViews(View pageView) {
        emptyLayout = pageView.findViewById(R.id.empty_layout);
        titleLayout = pageView.findViewById(R.id.title_layout);
        title1Layout = pageView.findViewById(R.id.title1_layout);
        title2Layout = pageView.findViewById(R.id.title2_layout);
        title3Layout = pageView.findViewById(R.id.title3_layout);

        titleView = pageView.findViewById(R.id.titleTv);
        title1View = pageView.findViewById(R.id.title1Tv);
        title2View = pageView.findViewById(R.id.title2Tv);
        title3View = pageView.findViewById(R.id.title3Tv);

        cancelButton = pageView.findViewById(R.id.cancel_button);

        // Everything starts hidden so that only the header and rows showTitles enables become
        // visible.
        titleLayout.setVisibility(View.GONE);
        title1Layout.setVisibility(View.GONE);
        title2Layout.setVisibility(View.GONE);
        title3Layout.setVisibility(View.GONE);

        // Falls back to the default label when cancelButtonTitle is null or empty.
        cancelButton.setText(TextUtils.isEmpty(cancelButtonTitle) ? "取消"
                : cancelButtonTitle);

        // The header shows only for a non-empty title; the option rows are handled the same either
        // way.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            showTitles(true);
        } else {
            showTitles(false);
        }

        // Tapping the area outside the sheet counts as cancel and reports -1.
        NoDBClickUtil.setOnClickListener(emptyLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(CommonActionSheetPage.this, -1);
            }
        });
        NoDBClickUtil.setOnClickListener(title1Layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(CommonActionSheetPage.this, 0);
            }
        });
        NoDBClickUtil.setOnClickListener(title2Layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(CommonActionSheetPage.this, 1);
            }
        });
        NoDBClickUtil.setOnClickListener(title3Layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(CommonActionSheetPage.this, 2);
            }
        });
        NoDBClickUtil.setOnClickListener(cancelButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem(CommonActionSheetPage.this, -1);
            }
        });

    }

    @Override
    public ActionSheetPresenter createPresenter() {
        return new ActionSheetPresenter(this);
    }

    /**
     * finish runs after the try block, so the sheet closes even when building the JSON or invoking
     * the callback throws; such errors are only logged.
     */
    public final void sendResult(int index) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("_action", action);
            jsonObject.put("index", index);
            callback.callback(jsonObject);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
        finish();

    }

    // 选择框点击操作
    public static void clickItem(CommonActionSheetPage page, int index) {
        page.sendResult(index);
    }
}
