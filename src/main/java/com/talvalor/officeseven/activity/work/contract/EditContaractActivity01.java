package com.talvalor.officeseven.activity.work.contract;

import com.talvalor.officeseven.application.BaseActivity;

/** Only opened from this code; its own screen is not part of it. */
public class EditContaractActivity01 extends BaseActivity {
}
