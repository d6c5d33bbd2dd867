/*
 * Search bar that inflates a layout holding an edit field, a clear view and a button whose label
 * switches between search and cancel. A text watcher keeps the shared searchState, the button
 * label and the clear view's visibility in step with whether the field is empty, and forwards each
 * edit to the listener. The button in search state, or the keyboard's search action, submits the
 * trimmed text through onSearch only when it is non-empty and differs from the last submitted key,
 * then hides the keyboard. The button in cancel state reports onCancel instead.
 */
package com.cyveto.widget.searchbar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SearchBar
    extends FrameLayout
    implements android.view.View.OnClickListener, android.widget.TextView.OnEditorActionListener
{
    /**
     * Every call site checks for a null listener. onTextChanged receives the raw, untrimmed text
     * after each edit.
     */
    public static interface SearchListener
    {

        public abstract void onCancel();

        public abstract void onTextChanged(String s);

        public abstract void onSearch(String s);
    }

    /**
     * No-op implementation, so a caller overrides only the callbacks it needs.
     */
    public static class SearchListenerAdapter
        implements SearchListener
    {

        public void onCancel()
        {
        }

        public void onTextChanged(String s)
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
     * searchState holds one of these two values.
     */
    public static final int STATE_SEARCH = 1;
    public static final int STATE_CANCEL = 2;
    private android.widget.EditText editSearch;
    /**
     * Last text passed to onSearch, used to skip repeating the same search; it is null until the
     * first search or the first emptying of the field.
     */
    private String searchKey;
    private SearchListener searchListener;
    /**
     * STATE_CANCEL while the field is empty and STATE_SEARCH otherwise; the watcher writes it and
     * onClick reads it.
     */
    private int searchState;
    private android.widget.TextView searchView;
    private TextWatcher textWatcher;
    private android.view.View clearView;

    public SearchBar(Context context)
    {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Starts in cancel state to match an empty field.
        searchState = STATE_CANCEL;
        textWatcher = new TextWatcher() {

            public void afterTextChanged(Editable editable)
            {
                String s = editable.toString();
                // Empty text hides the clear view and resets searchKey to the empty string, so the
                // same query can be searched again after clearing. Whitespace-only text counts as
                // non-empty here and shows the search label, but submitSearch trims it to empty.
                if (TextUtils.isEmpty(s))
                {
                    clearView.setVisibility(View.INVISIBLE);
                    searchView.setText(com.cyveto.widget.searchbar.SearchBarResources.StringRes.cancel);
                    searchState = STATE_CANCEL;
                    searchKey = s;
                } else
                {
                    clearView.setVisibility(View.VISIBLE);
                    searchView.setText(com.cyveto.widget.searchbar.SearchBarResources.StringRes.search);
                    searchState = STATE_SEARCH;
                }
                // Runs after the state and label are updated, for every edit, including
                // programmatic ones.
                if (searchListener != null)
                {
                    searchListener.onTextChanged(s);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        };
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        int height = getResources().getDimensionPixelOffset(com.cyveto.widget.searchbar.SearchBarResources.DimenRes.search_height);
        // The height comes from the search_height dimension.
        setLayoutParams(new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        // Children are attached to this bar, so the findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(com.cyveto.widget.searchbar.SearchBarResources.LayoutRes.searchbar_layout, this);
        editSearch = (android.widget.EditText)findViewById(com.cyveto.widget.searchbar.SearchBarResources.IdRes.editSearch);
        editSearch.addTextChangedListener(textWatcher);
        editSearch.setOnEditorActionListener(this);
        clearView = findViewById(com.cyveto.widget.searchbar.SearchBarResources.IdRes.clear);
        clearView.setOnClickListener(this);
        searchView = (android.widget.TextView)findViewById(com.cyveto.widget.searchbar.SearchBarResources.IdRes.search);
        searchView.setOnClickListener(this);
    }

    /**
     * Returns false, so the action stays unconsumed and any default handling still runs.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            submitSearch();
        }
        return false;
    }

    public void onClick(android.view.View view)
    {
        int id = view.getId();
        // In cancel state with no listener, a click does nothing.
        if (id == com.cyveto.widget.searchbar.SearchBarResources.IdRes.search)
        {
            if (searchState == STATE_SEARCH)
            {
                submitSearch();
            } else
            if (searchState == STATE_CANCEL && searchListener != null)
            {
                searchListener.onCancel();
            }
        } else
        if (id == com.cyveto.widget.searchbar.SearchBarResources.IdRes.clear && !TextUtils.isEmpty(editSearch.getText()))
        {
            // This fires the watcher, which hides the clear view, switches the button to cancel
            // and reports empty text through onTextChanged.
            editSearch.setText("");
        }
    }

    /**
     * Example: field "  cats " trims to "cats"; if searchKey is already "cats" no callback fires.
     * Empty or whitespace-only text only refocuses the field.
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
        // The keyboard is hidden on every path, including an empty or repeated search.
        KeyboardUtils.hideSoftKeyboard(getContext(), editSearch);
    }

    /**
     * Setting text through the returned field also runs the watcher and its callbacks.
     */
    public android.widget.EditText getEditSearch()
    {
        return editSearch;
    }

    public String getSearchKey()
    {
        return searchKey;
    }

    /**
     * Holds a single listener that each call replaces; null turns callbacks off.
     */
    public void setOnSearchListener(SearchListener listener)
    {
        searchListener = listener;
    }
}
