/*
 * Stand-in for the billing SDK's dialog (outside code of a billing service): a message with a
 * confirm and a cancel button. A purchase goes through GameInterface.makeRequest to the billing
 * client, which answers unpaid: the billing callback hears fail (or cancel), and no item is
 * activated. The exit dialog asks before it exits; the network error dialog only tells.
 */
package cn.telvebex.gamebilling.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.http.BillingRequest;
import cn.telvebex.sdk.core.ResourceUtil;

public class BillingDialog extends Dialog {

    private final LinearLayout layout;
    private boolean answered;

    public BillingDialog(Context context, int themeId) {
        super(context, themeId);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
    }

    private void addText(String name) {
        TextView text = new TextView(getContext());
        text.setText(ResourceUtil.getStringId(name));
        layout.addView(text);
    }

    private void addButton(String name, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(ResourceUtil.getStringId(name));
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    public void initBilling(Context context, int viewMode, boolean repeatable, final String billingIndex) {
        setTitle(ResourceUtil.getStringId("gc_billing_title"));
        addText("gc_billing_require");
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                GameInterface.unitySendMessage("cancel");
                if (GameInterface.getBillingCallback() != null) {
                    GameInterface.getBillingCallback().onUserOperCancel(billingIndex);
                }
            }
        });
        View.OnClickListener purchase = new View.OnClickListener() {
            public void onClick(View v) {
                GameInterface.getInstance().makeRequest(new BillingRequest() {
                    public void onFailure(String message) {
                        GameInterface.setBillingResult(billingIndex, message);
                        GameInterface.unitySendMessage("fail");
                        if (GameInterface.getBillingCallback() != null) {
                            GameInterface.getBillingCallback().onBillingFail(billingIndex);
                        }
                        answered = true;
                        dismiss();
                    }
                });
            }
        };
        addButton("gc_billing_purchase", purchase);
        addButton("gc_billing_dialog_cancel", new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });
        if (viewMode != 0) {
            purchase.onClick(null);
        }
    }

    @Override
    public void show() {
        if (!answered) {
            super.show();
        }
    }

    public void initExit(Context context, final GameInterface.GameExitCallback exitCallback) {
        addText("gc_billing_exit_tip");
        addButton("gc_billing_dialog_exit", new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                exitCallback.onConfirmExit();
            }
        });
        addButton("gc_billing_dialog_cancel", new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                exitCallback.onCancelExit();
            }
        });
    }

    public void initNetworkError(Context context) {
        addText("gc_billing_no_network_tip");
        addButton("gc_billing_dialog_sure", new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
