/*
 * Shows a passage with blanks to fill in. initData finds each "__" marker in the text and passes
 * the text and marker ranges to the FillBlankView. The button logs the answers that view returns,
 * joined by commas. onResume and onPause report the page lifecycle to the analytics agent.
 */
package com.mirotia.classroom.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.mirotia.classroom.R;
import com.mirotia.classroom.base.BaseActivity;
import com.mirotia.classroom.utils.AnswerRange;
import com.mirotia.classroom.view.FillBlankView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FillBlankActivity extends BaseActivity {

    @Bind(R.id.fbv_content)
    FillBlankView fbvContent;

    @Bind(R.id.fbv_button)
    Button fbv_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initData uses fbvContent, a view from
        // this layout.
        setContentView(R.layout.activity_fillblank);
        initData();

        fbv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("180228",listToString(fbvContent.getAnswerList()));
                fbvContent.getAnswerList().toString();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        String contentString = "纷纷扬扬的__下了半尺多厚。天地间__的一片。我顺着__工地走了四十多公里，只听见各种机器的吼声，可是看不见人影，也看不见工点。一进灵官峡，我就心里发慌。";
        String chars = "__";
        List<AnswerRange> lists = new ArrayList<>();
        // every "__" in the text marks a blank to fill in
        int index = contentString.indexOf(chars);
        // Each range spans both underscore characters: the first marker sits at index 5, giving
        // AnswerRange(5, 7).
        lists.add(new AnswerRange(index, index + 2));
        Log.e("180228","a1="+index);
        while (index != -1) {
            System.out.print(index + "\t");
            // The search restarts one past the previous match. After the third marker it returns
            // -1, and the check below keeps that -1 out of the list.
            index = contentString.indexOf(chars, index + 1);
            Log.e("180228","a="+index);
            if (index != -1) {
                lists.add(new AnswerRange(index, index + 2));
            }
        }
        fbvContent.setData(contentString, lists);
    }
    /**
     * Joins the items with commas, so ["a", "b"] becomes "a,b". A null list returns null and an
     * empty list returns "".
     */
    public static String listToString(List<String> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag = false;
        for (String string : stringList) {
            // The flag is false only for the first item, so a comma goes before every item except
            // the first.
            if (flag) {
                result.append(",");
            } else {
                flag = true;
            }
            result.append(string);
        }
        return result.toString();
    }

}
