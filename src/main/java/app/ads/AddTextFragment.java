/*
 * A dialog that collects text and hands it to a listener when OK is pressed. The dialog opens with
 * the field focused and the soft keyboard shown. A paste button, visible only while the field is
 * empty, appends plain-text clipboard contents to whatever the field already holds.
 */
package app.ads;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.formal.photosuit.R;

public class AddTextFragment  extends android.support.v4.app.DialogFragment {
    private EditText editText;
    private Button pasteButton;
    public interface TextListener {
        void onTextEntered(final String text);
    }
    /**
     * Optional; when it is null, OK only dismisses the dialog.
     */
    private TextListener listener ;
    public void setListener(TextListener listener)
    {
        this.listener=listener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.addtext, container);
        editText=view.findViewById(R.id.txt_yourName);
        pasteButton=view.findViewById(R.id.paste);
        editText.requestFocus();
        // Asks the dialog window to show the soft keyboard as soon as the dialog appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return  view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button  okBtn=view.findViewById(R.id.okk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the text is passed to the listener; the text
                // may be empty.
                AddTextFragment.this.dismiss();
                if(listener!=null)
                {
                    listener.onTextEntered(editText.getText().toString());
                }
            }
        });


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int charCount) {
                // The button is hidden while the field holds any text.
                if(charSequence.length()>0)
                {
                    pasteButton.setVisibility(View.GONE);
                }
                else
                {
                    pasteButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                // Only plain-text clips are accepted. Any other clip type, or an empty clipboard,
                // produces the toast instead.
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // Only the first item of the clip is used.
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

                   String oldText = ""+editText.getText().toString();
                   String clip=item.getText().toString();
                    // Appends to the existing text rather than replacing it. Setting the text
                    // fires the watcher, which hides the paste button once the result is
                    // non-empty.
                    editText.setText(oldText+clip);
                } else {
                    Toast.makeText(getContext(),"please copy text", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
