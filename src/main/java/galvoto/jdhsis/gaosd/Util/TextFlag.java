/*
 * Pairs a text string with a Boolean flag, both public fields.
 */
package galvoto.jdhsis.gaosd.Util;

public class TextFlag {

    public TextFlag(String text, Boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    public String text;
    public Boolean flag;
}
