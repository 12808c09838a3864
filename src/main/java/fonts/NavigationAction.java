/*
 * Navigation actions a deep link can map to, each carrying a label.
 */
package fonts;

public enum NavigationAction {

    BACK_TO_APP("back-to-app"),
    NONE("");

    NavigationAction(String label){
        this.label = label;
    }

    private String label;
}
