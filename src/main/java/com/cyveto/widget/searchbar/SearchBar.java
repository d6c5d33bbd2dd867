package com.cyveto.widget.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A search field with one button. The button reads "search" while there is text and "cancel" when
 * the field is empty. A tap on it acts according to searchState.
 */
public class SearchBar
    extends FrameLayout
    implements android.view.View.OnClickListener, android.widget.TextView.OnEditorActionListener
{
    public static interface SearchListener
    {

        public abstract void onCancel();

        public abstract void onTextChanged2(String s);

        public abstract void onSearch(String s);
    }

    public static class SearchListenerAdapter
        implements SearchListener
    {

        public void onCancel()
        {
        }

        public void onTextChanged2(String s)
        {
        }

        public void onSearch(String s)
        {
        }

        public SearchListenerAdapter()
        {
        }
    }


    /**
     * searchState holds one of these two values. The code below compares against the raw numbers 1
     * and 2.
     */
    public static final int STATE_SEARCH = 1;
    public static final int STATE_CANCEL = 2;
    private android.widget.EditText editSearch;
    private String searchKey;
    private SearchListener searchListener;
    private int searchState;
    private android.widget.TextView searchView;
    private TextWatcher textWatcher;
    private android.view.View clearView;

    public SearchBar(Context context)
    {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public SearchBar(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        // Starts as STATE_CANCEL to match the empty field, so the button cancels until text is
        // typed.
        searchState = 2;
        // The watcher reads clearView and searchView only when the text changes. Both must be
        // assigned before any text can change.
        textWatcher = new TextWatcher() {

            public void afterTextChanged(Editable editable)
            {
                String s = editable.toString();
                if (TextUtils.isEmpty(s))
                {
                    // 4 = View.INVISIBLE
                    clearView.setVisibility(4);
                    searchView.setText(com.cyveto.widget.searchbar.SearchBarResources.StringRes.cancel);
                    searchState = 2;
                    // Forgetting the last key when the field empties lets the same query be
                    // submitted again after clearing. Only submitSearch sets a non-empty key.
                    searchKey = s;
                } else
                {
                    clearView.setVisibility(0);
                    searchView.setText(com.cyveto.widget.searchbar.SearchBarResources.StringRes.search);
                    searchState = 1;
                }
                if (searchListener != null)
                {
                    searchListener.onTextChanged2(s);
                }
            }

            public void beforeTextChanged(CharSequence charsequence, int j, int k, int l)
            {
            }

            public void onTextChanged(CharSequence charsequence, int j, int k, int l)
            {
            }
        };
        i = getResources().getDimensionPixelOffset(com.cyveto.widget.searchbar.SearchBarResources.DimenRes.search_height);
        // -1 is MATCH_PARENT. The height comes from the search_height dimension.
        setLayoutParams(new android.widget.FrameLayout.LayoutParams(-1, i));
        // Inflating with this as root attaches the layout's views to the bar, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(com.cyveto.widget.searchbar.SearchBarResources.LayoutRes.searchbar_layout, this);
        editSearch = (android.widget.EditText)findViewById(com.cyveto.widget.searchbar.SearchBarResources.IdRes.editSearch);
        editSearch.addTextChangedListener(textWatcher);
        editSearch.setOnEditorActionListener(this);
        clearView = findViewById(com.cyveto.widget.searchbar.SearchBarResources.IdRes.clear);
        clearView.setOnClickListener(this);
        searchView = (android.widget.TextView)findViewById(com.cyveto.widget.searchbar.SearchBarResources.IdRes.search);
        searchView.setOnClickListener(this);
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // 3 = EditorInfo.IME_ACTION_SEARCH
        if (i == 3)
        {
            submitSearch();
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    public void onClick(android.view.View view)
    {
        int i = view.getId();
        if (i == com.cyveto.widget.searchbar.SearchBarResources.IdRes.search)
        {
            if (searchState == 1)
            {
                submitSearch();
            } else
            if (searchState == 2 && searchListener != null)
            {
                searchListener.onCancel();
            }
        } else
        if (i == com.cyveto.widget.searchbar.SearchBarResources.IdRes.clear && !TextUtils.isEmpty(editSearch.getText()))
        {
            // This fires the watcher, which hides the clear view, switches the button to cancel
            // and reports empty text through onTextChanged2.
            editSearch.setText("");
        }
    }

    /**
     * Empty trimmed text only refocuses the field. Text equal to the last submitted key is not
     * reported again. searchKey starts as null, so the first non-empty search is always reported.
     * The keyboard is hidden in every case.
     */
    private void submitSearch()
    {
        String s = editSearch.getText().toString().trim();
        if (TextUtils.isEmpty(s))
        {
            editSearch.requestFocus();
        } else
        if (!s.equals(searchKey))
        {
            searchKey = s;
            if (searchListener != null)
            {
                searchListener.onSearch(s);
            }
        }
        KeyboardUtils.hideSoftKeyboard(getContext(), editSearch);
    }

    public android.widget.EditText getEditSearch()
    {
        return editSearch;
    }

    public String getSearchKey()
    {
        return searchKey;
    }

    public void setOnSearchListener(SearchListener searchlistener)
    {
        // Passing null removes the listener, since every callback checks for null.
        searchListener = searchlistener;
    }
}
