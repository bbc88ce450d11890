/*
 * A compound search box combining a type button, a text field, a search button and an initially
 * hidden extra button. The search types come from three parallel resource arrays (names, hints and
 * integer values) that share one index. searchType holds a value, not an index, and indexOfType
 * maps it back. search() hides the keyboard and intercepts two command keywords. It then refuses
 * to run when the database lives on unmounted external storage, and otherwise passes type and text
 * to the OnSearchListener. If no listener was set, the resulting exception is caught and shown as
 * a failure toast.
 */
package org.talvavex.lansano;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SearchTextButton extends LinearLayout
{
    public SearchTextButton( Context context )
    {
        super( context );
        initialize();
    }

    public SearchTextButton( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        initialize();
    }

    private Button searchButton;
    EditText searchInput;
    Button extraButton;
    private Button searchTypeButton;
    private String []typeNames;
    private int []typeValues;
    private String []typeHints;

    private int searchType;
    private OnSearchListener searchListener;

    /**
     * Linear scan for the index holding a value. An unknown value falls back to index 0, e.g.
     * values {1,2,3} and type 9 give 0.
     */
    private int indexOfType( int type )
    {
        for ( int i = 0; i < typeValues.length; i++ ) {
            if ( type == typeValues[i] ) return i;
        }
        return 0;
    }

    /**
     *
     * @param type_id index into the type arrays
     * @param isFromDialog true=user select from dialog false=read from configuration
     */
    private void selectType( int type_id, boolean isFromDialog )
    {

        // From the dialog, value 2 leaves the current type unchanged and opens the radical list.
        // Any other choice clears the input, applies the type and raises the keyboard. From
        // configuration the type is only applied.
        if ( isFromDialog ) {
            int selectedType = typeValues[type_id];
            if ( selectedType == 2 ) {
                // 2=bushou
                openBushouList();
            } else {
                searchInput.setText( "" );
                applySearchType( type_id );
                showKeyboard();
            }
        } else {
            applySearchType( type_id );
        }
    }

    private void showMessage( String message )
    {
        showToast( message, true );
    }

    private void showToast( String msg, boolean isShort )
    {
        // 0 and 1 are the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
        int length = 0;
        if ( !isShort ) {
            length = 1;
        }
        Toast.makeText( getContext(), msg, length ).show();
    }


    /**
     * Takes an array index, not a type value, and relies on the three arrays having the same
     * length.
     */
    private void applySearchType( int type_id )
    {
        searchType = typeValues[type_id];
        searchTypeButton.setText( typeNames[type_id] );
        searchInput.setHint( typeHints[type_id] );
    }

    private void initialize()
    {
        typeNames = getResources().getStringArray( R.array.search_type_names );
        typeHints = getResources().getStringArray( R.array.search_type_hints );
        typeValues = getResources().getIntArray( R.array.search_type_values );
        // Read before inflation so searchType is set even before the buttons exist.
        searchType = typeValues[0];

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate( R.layout.search_text_button, this, true );

        searchTypeButton = (Button) findViewById( R.id.button_search_type );
        searchButton = (Button) findViewById( R.id.button_search );
        extraButton = (Button) findViewById( R.id.button_extra );
        searchInput = (EditText) findViewById( R.id.searchKeyword );

        extraButton.setVisibility( View.GONE );

        bindListeners();
        // Starts on type value 1 when the array holds it, otherwise on index 0.
        applySearchType( indexOfType( 1 ) );

    }

    private void openBushouList()
    {
        // Does nothing when this view is already inside BushouListActivity, so that activity never
        // launches itself.
        if ( this.getContext() instanceof BushouListActivity ) {
            return;
        }

        // Resets to the first type value before leaving, so this box does not stay on the radical
        // type.
        setDefaultSearchType();
        Intent intent = new Intent( getContext(), BushouListActivity.class );
        // Brings an existing BushouListActivity forward instead of stacking a new copy.
        intent.setFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
        getContext().startActivity( intent );
    }

    private class OnTypeSelectListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick( DialogInterface dialog, int which )
        {
            selectType( which, true );
            dialog.dismiss();
        }
    }

    final void showTypeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
        builder.setTitle( getResources().getString( R.string.please_select_type ) );
        // The choices show the hints, not the names, with the current type preselected. The
        // clicked position reaches selectType as an array index.
        builder.setSingleChoiceItems( typeHints,
                indexOfType( searchType ),
                new OnTypeSelectListener() );
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void bindListeners()
    {
        searchButton.setOnClickListener( new SearchButtonClickListener( this ) );
        extraButton.setOnClickListener( new ExtraButtonClickListener( this ) );
        searchTypeButton.setOnClickListener( new TypeButtonClickListener( this ) );
        searchInput.setOnKeyListener( new SearchKeyListener( this ) );

        searchInput.addTextChangedListener( new SearchTextWatcher( this ) );
    }

    private void openAdRequest()
    {
        // The closed flag is set before the request screen opens, tagged with "closead".
        MyApplication.getInstance().setAdClosed( true );
        Intent intent = new Intent( this.getContext(), RequestAppListActivity.class );
        intent.putExtra( "type", "closead" );
        getContext().startActivity( intent );
    }

    private void enableAds()
    {
        MyApplication.getInstance().setAdClosed( false );
    }

    public int getSearchType()
    {
        return searchType;
    }

    public boolean showKeyboard()
    {
        boolean success = false;
        try {
            searchInput.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
            // The keyboard is requested only while the input method manager is active; any
            // exception is swallowed and reported as false.
            if ( mgr.isActive() ) {
                success = mgr.showSoftInput( searchInput, 0 );
            }

        } catch ( Exception e ) {
        }

        return success;
    }

    public boolean hideKeyboard()
    {
        boolean success = false;
        try {
            InputMethodManager mgr = (InputMethodManager) getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
            if ( mgr.isActive() ) {
                success = mgr.hideSoftInputFromWindow( searchInput.getWindowToken(), 0 );
            }
        } catch ( Exception e ) {
        }
        return success;
    }

    public void search()
    {
        try {
            // hide keyboard
            hideKeyboard();

            String keyword = searchInput.getText().toString();

            // check closead
            if ( "closead".equalsIgnoreCase( keyword ) ) {
                openAdRequest();
                return;
            }
            if ( "openad".equalsIgnoreCase( keyword ) ) {
                enableAds();
                return;
            }

            // When the database is on external storage and the storage is not mounted, a message
            // is shown and no search runs.
            if ( MyApplication.getInstance().isDbInSdCard()
                    && !Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
                showMessage( getResources().getString( R.string.could_not_find_sdcard ) );
                return;
            }

            // The listener receives the type value, not its index.
            searchListener.onSearch( searchType, keyword );

        } catch ( Exception e ) {
            showMessage( getResources().getString( R.string.search_failed_try_later ) );
            Log.e( "Lansano", e.getMessage() );
        }
    }

    public String getSearchValue()
    {
        return searchInput.getText().toString();
    }

    public void setBtnEnabled( boolean enable )
    {
        searchButton.setEnabled( enable );
    }

    public void setDefaultSearchType()
    {
        // The first value in the resource array is the default type.
        setSearchType( typeValues[0] );
    }

    public void setOnSearchListener( OnSearchListener searchListener )
    {
        this.searchListener = searchListener;
    }

    /**
     * Values not in typeValues are ignored, so the current type stays. The explicit check is
     * needed because indexOfType would silently map an unknown value to index 0.
     */
    public void setSearchType( int type )
    {
        boolean foundType = false;
        for ( int typeVal : typeValues ) {
            if ( typeVal == type ) {
                foundType = true;
                break;
            }
        }

        if ( foundType ) {

            applySearchType( indexOfType( type ) );
        }
    }

    public void setSearchValue( String value )
    {
        // The cursor moves to the end of the new text; for null only the text is set.
        searchInput.setText( value );
        if ( value != null ) {
            searchInput.setSelection( value.length() );
        }
    }


}
