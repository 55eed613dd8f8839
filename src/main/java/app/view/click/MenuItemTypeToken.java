/*
 * Gson type token for MenuItemModel; the constructor ignores its view argument.
 */
package app.view.click;

import com.google.gson.reflect.TypeToken;

import pl.tordanex.mykrk2013.model.MenuItemModel;
import pl.tordanex.mykrk2013.view.SuggestionAutoCompleteTextView;

public class MenuItemTypeToken extends TypeToken<MenuItemModel> {

    public MenuItemTypeToken(SuggestionAutoCompleteTextView view) {
    }
}
