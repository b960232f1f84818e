/*
 * Represents a set of chars as an inclusive interval, optionally negated to mean every char
 * outside it, and answers membership, subset and iteration queries over it. All factories go
 * through one constructor that orders the bounds, so start never exceeds end in any instance. The
 * nested iterator walks the set in ascending order and skips the excluded gap of a negated range,
 * reading the fields through static helpers. The string form is built lazily and cached in a
 * transient field, so it is rebuilt after deserialization.
 */
package com.app.core;

import com.facebook.common.internal.Preconditions;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CharRange implements Iterable<Character>, Serializable {

    private static final long serialVersionUID = 8270183163158333422L;

    private final char start;

    private final char end;

    private final boolean negated;

    private transient String cachedString;

    public static class CharRangeIterator implements Iterator<Character> {
        
        private final CharRange range;
        
        private boolean hasMore;
        
        private char next;
        
        private CharRangeIterator(final CharRange range) {
            this.range = range;
            hasMore = true;

            // A negated range starting at 0 has its first member at end + 1, unless end is
            // MAX_VALUE and nothing remains; any other negated range starts at char 0.
            if (isNegatedOf(range)) {
                if (getStartOf(range) == 0) {
                    if (getEndOf(range) == Character.MAX_VALUE) {
                        hasMore = false;
                    } else {
                        next = (char) (getEndOf(range) + 1);
                    }
                } else {
                    next = (char) 0;
                }
            } else {
                next = getStartOf(range);
            }
        }
        
        private void advance() {
            if (isNegatedOf(range)) {
                // Stop at MAX_VALUE before incrementing, because next++ would wrap the char back
                // to 0.
                if (next == Character.MAX_VALUE) {
                    hasMore = false;
                    return;
                }
                next++;
                // Stepping onto start enters the excluded gap, so the walk jumps to end + 1; for
                // ^b-d, the members 0..'a' are followed by 'e' onward.
                if (next == getStartOf(range)) {
                    if (getEndOf(range) == Character.MAX_VALUE) {
                        hasMore = false;
                        return;
                    }
                    next = (char) (getEndOf(range) + 1);
                }
            } else {
                // Comparing before incrementing keeps next from passing end, so a range ending at
                // MAX_VALUE cannot wrap.
                if (next < getEndOf(range)) {
                    next++;
                } else {
                    hasMore = false;
                }
            }
        }
        
        @Override
        public boolean hasNext() {
            return hasMore;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Character next() {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            final char cur = next;
            advance();
            return Character.valueOf(cur);
        }
        
    }

    private CharRange(final char start, final char end, final boolean negated) {
        // Bounds given in reverse are swapped, so ofInclusive('z', 'a') equals ofInclusive('a',
        // 'z').
        if (start <= end) {
            this.start = start;
            this.end = end;
        } else {
            this.start = end;
            this.end = start;
        }
        this.negated = negated;
    }

    public static CharRange ofChar(final char ch) {
        return new CharRange(ch, ch, false);
    }

    public static CharRange ofNegatedChar(final char ch) {
        return new CharRange(ch, ch, true);
    }

    public static CharRange ofInclusive(final char from, final char to) {
        return new CharRange(from, to, false);
    }

    public static CharRange ofNegatedRange(final char from, final char to) {
        return new CharRange(from, to, true);
    }

    public char getStart() {
        return this.start;
    }

    public char getEnd() {
        return this.end;
    }

    public boolean isNegated() {
        return this.negated;
    }

    public boolean contains(final char ch) {
        // The in-interval test is flipped by the negation flag: for ^a-c, 'b' gives true != true,
        // which is false.
        final boolean result = ch >= this.start && ch <= this.end;
        return result != this.negated;
    }

    public boolean includesRange(final CharRange charRange) {
        Preconditions.checkArgument(charRange != null, "The Range must not be null");
        // There are four cases by negation. Two negated ranges nest when this one's excluded gap
        // lies inside the other's gap. A negated range holds a plain one that lies wholly outside
        // its gap. A plain range holds a negated one only when it spans every char. Two plain
        // ranges nest by their bounds.
        if (this.negated) {
            if (charRange.negated) {
                return this.start >= charRange.start && this.end <= charRange.end;
            }
            return charRange.end < this.start || charRange.start > this.end;
        }
        if (charRange.negated) {
            return this.start == 0 && this.end == Character.MAX_VALUE;
        }
        return this.start <= charRange.start && this.end >= charRange.end;
    }

    @Override
    public Iterator<Character> iterator() {
        return new CharRangeIterator(this);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CharRange)) {
            return false;
        }
        final CharRange other = (CharRange) obj;
        return this.start == other.start && this.end == other.end && this.negated == other.negated;
    }

    @Override
    public int hashCode() {
        // The char bounds widen to int; for a plain 'a'..'a' range the value is 83 + 97 + 679 =
        // 859.
        final int hashCode = 83 + this.start + 7 * this.end + (this.negated ? 1 : 0);
        return hashCode;
    }

    @Override
    public String toString() {
        if (this.cachedString == null) {
            // Capacity 4 fits the longest form, such as "^a-z"; a single char prints without the
            // dash.
            final StringBuilder buf = new StringBuilder(4);
            if (isNegated()) {
                buf.append('^');
            }
            buf.append(this.start);
            if (this.start != this.end) {
                buf.append('-');
                buf.append(this.end);
            }
            this.cachedString = buf.toString();
        }
        return this.cachedString;
    }

    private static boolean isNegatedOf(final CharRange range) {
        return range.negated;
    }

    private static char getStartOf(final CharRange range) {
        return range.start;
    }

    private static char getEndOf(final CharRange range) {
        return range.end;
    }

}
