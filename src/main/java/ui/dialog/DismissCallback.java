/*
 * Notified by BaseDialogFragment on dismissal, before the framework's own dismissal handling.
 */
package ui.dialog;

public interface DismissCallback{
    void onDismiss();
}
