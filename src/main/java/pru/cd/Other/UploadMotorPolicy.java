package pru.cd.Other;

import android.os.Bundle;

import pru.cd.BaseActivity;
import pru.cd.R;
import pru.util.AppHeart;

/**
 * Motor insurance policy upload (NCD_GetInsDocUpload, FILE_UPLOAD_URL); for now the screen only opens.
 */
public class UploadMotorPolicy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_motor_policy);
        AppHeart.toolbarPatch(this);
    }
}
