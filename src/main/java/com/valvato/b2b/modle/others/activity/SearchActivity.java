/*
 * Collects a search keyword and hands it on to GoodSearchListActivity. The layout's back area
 * closes the screen, while the search button and the keyboard's search action both run search().
 * search() rejects blank input with a toast; otherwise it starts the list with the keyword and the
 * incoming flag, then finishes. initView reads the flag extra and finds the views that
 * initListener wires up, so the listeners depend on initView having run first.
 */
package com.valvato.b2b.modle.others.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.b2b.R;
import com.valvato.b2b.base.BaseActivity;

/**
 * Keyword search. The "flag" extra names the screen that opened it and is handed on to the result
 * list, which uses it to go back to the right main tab.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Null when the opener gave no "flag" extra; it is passed on to the list unchanged, null
     * included.
     */
    private String flag;
    private View leftLayout;
    private EditText searchEdit;
    private TextView searchButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        flag = getIntent().getStringExtra("flag");
        leftLayout = findViewById(R.id.left_layout);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        leftLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both clickable views, so each view is told apart by its id.
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled. Returning true consumes it; other actions return
        // false and keep their default keyboard behaviour.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
            return true;
        }
        return false;
    }

    /**
     * Opens the result list for the typed keyword; this screen then closes, so back from the list
     * does not return here.
     */
    private void search() {
        // Trimmed so input of spaces only counts as empty: "  " becomes "" and only the toast is
        // shown.
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, R.string.error_input_keyword, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, GoodSearchListActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("flag", flag);
        startActivity(intent);
        finish();
    }
}
