/*
 * Gson type token for AddressModel; the constructor ignores its view argument.
 */
package app.view.click;

import com.google.gson.reflect.TypeToken;

import pl.tordanex.mykrk2013.model.AddressModel;
import pl.tordanex.mykrk2013.view.SuggestionAutoCompleteTextView;

public class AddressTypeToken extends TypeToken<AddressModel> {

    public AddressTypeToken(SuggestionAutoCompleteTextView view) {
    }
}
