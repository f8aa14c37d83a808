// Stand-in for the media engine's cue-to-Bundle function (library code merged into the app).
package unnamed;

import android.os.Bundle;

public final class Transformer {
    public final int kind;

    public Transformer(int kind) {
        this.kind = kind;
    }

    /** Kind 17 turns one cue into the Bundle form that is marshalled across processes. */
    public Object apply(Object item) {
        switch (kind) {
            case 17: {
                StyledTextHolder cue = (StyledTextHolder) item;
                Bundle bundle = new Bundle();
                bundle.putCharSequence("text", cue.text);
                bundle.putFloat("size", cue.maxWidth);
                bundle.putInt("textSizeType", cue.maxHeight);
                return bundle;
            }
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
