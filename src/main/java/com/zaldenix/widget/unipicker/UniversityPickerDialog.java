/*
 * Dialog in which the user types a university name and sees up to 60 matching names from
 * DBManager, refreshed on every edit. It returns either the tapped name or the typed text to an
 * OnPickerResultListener. The constructor fetches the DBManager singleton, so
 * IUniversityPicker.init must have run first or construction throws. Each result path dismisses
 * the dialog before calling the listener, and cancel dismisses without a result.
 */
package com.zaldenix.widget.unipicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class UniversityPickerDialog extends Dialog {
    private final DBManager mDBManager;
    /**
     * Searched once in onCreate to fill the list before any typing; a null or empty query skips
     * that search.
     */
    private String mDefaultQuery = "";
    private UniversityAdapter mAdapter;
    private OnPickerResultListener mListener;
    private EditText mUniversityEdt;
    private RecyclerView mUniversityRecyclerView;

    public UniversityPickerDialog(Context context, String defaultQuery) {
        super(context, R.style.UniPDialogTheme);
        mDefaultQuery = defaultQuery;
        mDBManager = DBManager.getInstance();
        mAdapter = new UniversityAdapter();
        mAdapter.setOnItemClickListener(mItemClickListener);
    }

    public UniversityPickerDialog(Context context) {
        this(context, "北京");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unip_dialog_university);
        // Full width, with height following the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mUniversityEdt = findViewById(R.id.edit_university);
        mUniversityRecyclerView = findViewById(R.id.recycler_university);
        findViewById(R.id.round_text_confirm).setOnClickListener(this::clickConfirm);
        findViewById(R.id.image_clear).setOnClickListener(this::clickClear);
        findViewById(R.id.text_cancel).setOnClickListener(this::clickCancel);


        mUniversityEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                UniversityPickerDialog.this.afterUniversityChanged(editable);
            }
        });
        mUniversityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mUniversityRecyclerView.setAdapter(mAdapter);
        // The default query is never put into the edit text, so the field starts empty while the
        // list shows that query's matches.
        if (!TextUtils.isEmpty(mDefaultQuery)) {
            mAdapter.setData(mDBManager.findUniversitiesByFuzzy(mDefaultQuery));
        }
    }

    /**
     * Field initialisers run before the constructor body, so this listener is already set when the
     * constructor hands it to the adapter.
     */
    private UniversityAdapter.OnItemClickListener mItemClickListener = new UniversityAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(University university) {
            UniversityPickerDialog.this.dismiss();
            if (mListener != null) {
                // Only the name goes back to the caller, not the whole University.
                mListener.onResult(university.name);
            }
        }
    };

    public UniversityPickerDialog setOnPickerResultListener(OnPickerResultListener l) {
        this.mListener = l;
        return this;
    }

    private void clickConfirm(View view) {
        String text = mUniversityEdt.getText().toString();
        // Empty text shows a toast and keeps the dialog open; whitespace-only text counts as
        // non-empty and is returned as typed.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getContext(), R.string.unip_input_correct_name, Toast.LENGTH_SHORT).show();
        } else {
            dismiss();
            if (mListener != null) {
                mListener.onResult(text);
            }
        }
    }

    private void clickClear(View view) {
        // Setting the text to an empty string also fires the TextWatcher, so the list reloads with
        // an empty search, which matches up to 60 names.
        mUniversityEdt.setText("");
    }

    private void clickCancel(View view) {
        dismiss();
    }

    /**
     * Queries synchronously on every edit, including clears, and replaces the whole list with the
     * new results.
     */
    private void afterUniversityChanged(Editable editable) {
        String input = editable.toString();
        List<University> universities = mDBManager.findUniversitiesByFuzzy(input);
        mAdapter.setData(universities);
    }

    public interface OnPickerResultListener {
        void onResult(String result);
    }
}
