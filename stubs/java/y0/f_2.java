package y0;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the material dialog library these names stand for, which is served only for the
 * pre-androidx support library: the members this app calls, handing on to androidx's AlertDialog.
 */
public class f_2 {
    private final AlertDialog dialog;

    f_2(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public AlertDialog getDialog() {
        return this.dialog;
    }

    public <T extends View> T findViewById(int id) {
        return this.dialog.findViewById(id);
    }

    public Button g(b_2 which) {
        if (which == b_2.POSITIVE) {
            return this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        }
        return this.dialog.getButton(which == b_2.NEGATIVE ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL);
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public interface m_2 {
        void a(f_2 dialog, b_2 which);
    }

    public interface j_2 {
        boolean a(f_2 dialog, View itemView, int which, CharSequence text);
    }

    public interface i_2 {
        boolean a(f_2 dialog, Integer[] which, CharSequence[] text);
    }

    public static class d_2 {
        private final Context context;
        private CharSequence title;
        private CharSequence[] items;
        private View customView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private m_2 onPositive;
        private m_2 onNegative;
        private int selectedIndex = -1;
        private j_2 singleChoice;
        private boolean[] checked;
        private i_2 multiChoice;
        private boolean callMultiOnChange;
        private DialogInterface.OnCancelListener onCancel;
        private f_2 built;

        public d_2(Context context) {
            this.context = context;
        }

        public d_2 q(CharSequence title) {
            this.title = title;
            return this;
        }

        public d_2 h(int arrayRes) {
            this.items = this.context.getResources().getTextArray(arrayRes);
            return this;
        }

        public d_2 e(int layoutRes, boolean wrapInScrollView) {
            this.customView = LayoutInflater.from(this.context).inflate(layoutRes, null);
            if (wrapInScrollView) {
                ScrollView scrollView = new ScrollView(this.context);
                scrollView.addView(this.customView);
                this.customView = scrollView;
            }
            return this;
        }

        public d_2 o(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public d_2 l(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public d_2 n(m_2 callback) {
            this.onPositive = callback;
            return this;
        }

        public d_2 m(m_2 callback) {
            this.onNegative = callback;
            return this;
        }

        /** Single choice: a tap calls back with the index and text, and closes when it returns true. */
        public d_2 k(int selectedIndex, j_2 callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoice = callback;
            return this;
        }

        /** Multi choice with the given indices ticked; the chosen indices are called back on Ok. */
        public d_2 j(Integer[] selected, i_2 callback) {
            this.checked = new boolean[this.items == null ? 0 : this.items.length];
            for (Integer index : selected) {
                if (index != null && index >= 0 && index < this.checked.length) {
                    this.checked[index] = true;
                }
            }
            this.multiChoice = callback;
            return this;
        }

        /** The multi-choice callback is called on every change, not only on Ok. */
        public d_2 a() {
            this.callMultiOnChange = true;
            return this;
        }

        public d_2 c(DialogInterface.OnCancelListener listener) {
            this.onCancel = listener;
            return this;
        }

        private void callMultiChoice() {
            List<Integer> which = new ArrayList<>();
            List<CharSequence> texts = new ArrayList<>();
            for (int i = 0; i < this.checked.length; i++) {
                if (this.checked[i]) {
                    which.add(i);
                    texts.add(this.items[i]);
                }
            }
            this.multiChoice.a(this.built, which.toArray(new Integer[0]), texts.toArray(new CharSequence[0]));
        }

        public f_2 b() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(this.title);
            if (this.customView != null) {
                builder.setView(this.customView);
            }
            if (this.singleChoice != null) {
                builder.setSingleChoiceItems(this.items, this.selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        View itemView = d_2.this.built.dialog.getListView().getChildAt(which);
                        if (d_2.this.singleChoice.a(d_2.this.built, itemView, which, d_2.this.items[which])) {
                            dialog.dismiss();
                        }
                    }
                });
            } else if (this.multiChoice != null) {
                builder.setMultiChoiceItems(this.items, this.checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        d_2.this.checked[which] = isChecked;
                        if (d_2.this.callMultiOnChange) {
                            d_2.this.callMultiChoice();
                        }
                    }
                });
            } else if (this.items != null) {
                builder.setItems(this.items, null);
            }
            if (this.positiveText != null) {
                builder.setPositiveButton(this.positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (d_2.this.multiChoice != null && !d_2.this.callMultiOnChange) {
                            d_2.this.callMultiChoice();
                        }
                        if (d_2.this.onPositive != null) {
                            d_2.this.onPositive.a(d_2.this.built, b_2.POSITIVE);
                        }
                    }
                });
            }
            if (this.negativeText != null) {
                builder.setNegativeButton(this.negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (d_2.this.onNegative != null) {
                            d_2.this.onNegative.a(d_2.this.built, b_2.NEGATIVE);
                        }
                    }
                });
            }
            builder.setOnCancelListener(this.onCancel);
            AlertDialog dialog = builder.create();
            // created now, so that its views can be looked up before it shows
            dialog.create();
            this.built = new f_2(dialog);
            return this.built;
        }

        public f_2 p() {
            f_2 dialog = b();
            dialog.show();
            return dialog;
        }
    }
}
