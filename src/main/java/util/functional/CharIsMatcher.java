package util.functional;

public final class CharIsMatcher extends CharMatcher {
    public final char character;

    public CharIsMatcher(char c) {
        this.character = c;
    }


    @Override
    public final boolean matches(char c) {
        return c == this.character;
    }

    @Override
    public final String toString() {
        char[] digit = new char[]{'\\', 'u', '\u0000', '\u0000', '\u0000', '\u0000'};

        char c2 = this.character;
        for (int i = 0; i < 4; ++i) {

            int num = c2 & (1 << 4) - 1;
            digit[5 - i] = "0123456789ABCDEF".charAt(num);
            c2 = (char)(c2 >> 4);
        }


        String charStr = String.copyValueOf(digit);
        String charLiteral = String.valueOf(charStr);
        StringBuilder predicate = new StringBuilder(charLiteral.length() + 18);
        StringBuilder stringBuilder = predicate.append("CharMatcher.is('");
        StringBuilder stringBuilder2 = stringBuilder.append(charStr);
        return stringBuilder2.append("')").toString();
    }
}
