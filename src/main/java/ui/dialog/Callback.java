/*
 * No-argument callback that BaseDialogFragment runs on each resume.
 */
package ui.dialog;

public interface Callback{
    void call();
}
