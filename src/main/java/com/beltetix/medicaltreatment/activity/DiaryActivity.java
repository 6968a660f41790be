package com.beltetix.medicaltreatment.activity;

/**
 * The name Fragment_4 opens the diary list under (bundle "type" "1"/"2"); the screen is TaDiaryActivity.
 */
public class DiaryActivity extends TaDiaryActivity {
}
