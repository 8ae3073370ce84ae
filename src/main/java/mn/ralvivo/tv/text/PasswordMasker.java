/*
 * Masks text for display: getTransformation wraps the source in a MaskedSequence, which reports
 * the source's length but a '*' at every position, and each slice is another masked view of the
 * same range of the source.
 */
package mn.ralvivo.tv.text;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public final class PasswordMasker extends PasswordTransformationMethod {

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        return new MaskedSequence(charSequence);
    }

    final class MaskedSequence implements CharSequence {
        /**
         * Held by reference, so length follows later changes to a mutable source such as an
         * editable field.
         */
        private CharSequence text;

        public MaskedSequence(CharSequence charSequence) {
            this.text = charSequence;
        }

        @Override
        public final char charAt(int index) {
            // The index is never consulted, so every position reads as '*'.
            return '*';
        }

        @Override
        public final int length() {
            return this.text.length();
        }

        @Override
        public final CharSequence subSequence(int start, int end) {
            // Returns the slice of the wrapped text, masked like charAt.
            return new MaskedSequence(this.text.subSequence(start, end));
        }
    }
}
