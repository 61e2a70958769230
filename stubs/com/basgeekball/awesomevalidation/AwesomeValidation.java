// Stand-in for com.basgeekball.awesomevalidation (AwesomeValidation), not the real library.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * The style argument is ignored here, while the library picks its validator from it; this stub
 * always marks failing fields with setError.
 */
public class AwesomeValidation {

    private final ArrayList<EditText> fields = new ArrayList<>();
    private final ArrayList<Pattern> patterns = new ArrayList<>();
    private final ArrayList<String> errors = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgId) {
        fields.add((EditText) activity.findViewById(viewId));
        patterns.add(Pattern.compile(regex));
        errors.add(activity.getString(errMsgId));
    }

    public boolean validate() {
        boolean valid = true;
        for (int i = 0; i < fields.size(); i++) {
            boolean ok = patterns.get(i).matcher(fields.get(i).getText()).matches();
            fields.get(i).setError(ok ? null : errors.get(i));
            valid &= ok;
        }
        return valid;
    }
}
