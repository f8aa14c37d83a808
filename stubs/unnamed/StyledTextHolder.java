// Stand-in for the media engine's cue builder (library code merged into the app).
package unnamed;

public class StyledTextHolder {
    public CharSequence text;
    public float maxWidth;
    public int maxHeight;
}
