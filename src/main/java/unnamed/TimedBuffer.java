/*
 * A BaseBuffer with an added public durationUs field.
 */
package unnamed;

public class TimedBuffer extends BaseBuffer {
    public long durationUs;
    public TimedBuffer(int i) {
        super(i);
    }
}
