package com.talvalor.officeseven.activity.mine;

import com.talvalor.officeseven.application.BaseActivity;

/** Only opened from this code; its own screen is not part of it. */
public class EnterpriseCertificalActivity02 extends BaseActivity {
}
