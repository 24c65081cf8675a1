/*
 * Holds the texts and callbacks for one confirmation dialog. It is filled through Builder and read
 * by ConfirmDialogShower, in the same package, through protected fields. There are no setters, and
 * each button's label and action are set together by one builder method.
 */
package com.elvelin.framework.login2.util;

public class DialogParams {
    /**
     * Appended to the dialog class name to form the fragment tag, so different dialogs get
     * distinct tags.
     */
    protected String tag;
    protected String title;
    protected String message;
    protected String confirmText;
    protected String cancelText;
    /**
     * A non-empty value switches ConfirmDialogShower to the three-button dialog.
     */
    protected String confirm2Text;

    protected Actions.ACTION confirmAction;
    protected Actions.ACTION cancelAction;
    protected Actions.ACTION confirm2Action;

    /**
     * The order here is easy to mix up: confirm2Text comes after cancelText, and the actions run
     * confirm, cancel, confirm2. Swapping same-typed arguments compiles silently.
     */
    public DialogParams(
            String tag,
            String title,
            String message,
            String confirmText,
            String cancelText,

            String confirm2Text,

            Actions.ACTION confirmAction,
            Actions.ACTION cancelAction,

            Actions.ACTION confirm2Action) {

        this.tag = tag;
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.confirm2Text= confirm2Text;
        this.confirmAction = confirmAction;
        this.cancelAction = cancelAction;
        this.confirm2Action = confirm2Action;
    }

    /**
     * Any field that is never set stays null. build can be called more than once; each call
     * creates a new DialogParams from the current values, and fields are not reset afterward.
     */
    static public class Builder {
        protected String tag;
        protected String title;
        protected String message;
        protected String confirmText;
        protected String cancelText;
        protected String confirm2Text;
        protected Actions.ACTION confirmAction;
        protected Actions.ACTION cancelAction;
        protected Actions.ACTION confirm2Action;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the label and its callback together; calling it again overwrites both.
         */
        public Builder setConfirm(String text, Actions.ACTION actions) {
            this.confirmText = text;
            this.confirmAction = actions;
            return this;
        }

        public Builder setCancel(String text, Actions.ACTION actions) {
            this.cancelText = text;
            this.cancelAction = actions;
            return this;
        }

        public Builder setConfirm2(String text, Actions.ACTION actions) {
            this.confirm2Text = text;
            this.confirm2Action = actions;
            return this;
        }

        /**
         * Passes the fields in the constructor's order, which differs from the order of the field
         * declarations.
         */
        public DialogParams build() {
            return new DialogParams(tag, title, message, confirmText, cancelText, confirm2Text, confirmAction, cancelAction, confirm2Action);
        }
    }
}
