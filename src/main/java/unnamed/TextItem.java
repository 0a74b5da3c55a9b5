package unnamed;

/** An entry of the main menu in the loaded language. */
public final class TextItem {

    public final int id;
    public final String text;

    public TextItem(int index) {
        // index picks a MainMenu item, whose id is also the text's id.
        id = MainMenu.ITEMS[index];
        text = Texts.getText(id);
    }
}
