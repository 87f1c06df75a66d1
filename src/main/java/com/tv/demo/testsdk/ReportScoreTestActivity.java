/*
 * Screen with a single button that submits a score through TestSubmitScore.
 */
package com.tv.demo.testsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.yunos.tv.test.score.TestSubmitScore;

/**
 * 分数上报页面
 */
public class ReportScoreTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_report_score);
        findViewById(R.id.demo_submit_score).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same call as the submit-score button on the main demo screen.
                TestSubmitScore.submitScore();
            }
        });
    }
}
