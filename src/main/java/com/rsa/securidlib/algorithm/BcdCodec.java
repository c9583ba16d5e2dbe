/*
 * Packs 4-bit values (nibbles) two per byte, with the even-indexed nibble in the high half and the
 * odd-indexed one in the low half. getNibble and setNibble address nibbles by index. nibblesToHex
 * and hexToBytes build on them to convert between hex text and packed bytes.
 */
package com.rsa.securidlib.algorithm;

public class BcdCodec
{
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Any character outside 0-9, a-f and A-F maps to 0 instead of raising an error.
     */
    private static final int hexDigitValue ( char ch )
    {
        if ( '0' <= ch && ch <= '9' )
        {
            return ch - '0';
        }
        else if ( 'a' <= ch && ch <= 'f' )
        {
            return ch - 'a' + 10;
        }
        else if ( 'A' <= ch && ch <= 'F' )
        {
            return ch - 'A' + 10;
        }

        return 0;
    }

    public static final int getNibble ( byte[] bcd, int offset )
    {
        // An odd index selects the low half: index 3 reads bcd[1] & 0xF, and index 2 reads bcd[1]
        // >>> 4.
        if ( ( offset & 0x1 ) == 1 )
        {
            return bcd[offset / 2] & 0xF;
        }

        return ( bcd[offset / 2] >>> 4 ) & 0xF;
    }

    public static final String nibblesToHex ( byte[] bcd, int offset, int numDigits )
    {
        StringBuffer sb = new StringBuffer();

        for ( int i = 0; i < numDigits; i++ )
        {
            int nibble = getNibble( bcd, offset + i );
            sb.append( HEX_DIGITS[nibble] );
        }

        return sb.toString();
    }

    public static final void fillBytes ( byte[] buffer, int startOffset,
            int value, int numBytes )
    {
        // Each byte gets only the low 8 bits of value.
        for ( int i = startOffset; i < startOffset + numBytes; i++ )
        {
            buffer[i] = (byte) ( value & 0xFF );
        }
    }

    public static final byte[] hexToBytes ( String hexData, int numBytes,
            int arrayOffset )
    {
        int len = hexData.length();

        int trim = 0;
        int startPos = 0;
        int endPos = 0;

        // Short input is left-aligned when arrayOffset is 0 and right-aligned otherwise, with
        // zeros filling the gap: "123" into 2 bytes gives nibbles 1,2,3,0 or 0,1,2,3. Long input
        // keeps only its last numBytes*2 digits: "123456" into 2 bytes gives trim 2 and reads
        // "3456".
        if ( len < numBytes * 2 )
        {
            if ( arrayOffset == 0 )
            {
                endPos = len - 1;
            }
            else
            {
                startPos = ( numBytes * 2 ) - len;
                endPos = ( numBytes * 2 ) - 1;
            }
        }
        else
        {
            trim = len - ( numBytes * 2 );
            endPos = numBytes * 2;
        }

        byte[] data = new byte[numBytes];

        for ( int i = 0; i < numBytes * 2; i++ )
        {
            int val = 0;

            if ( i >= startPos && i <= endPos )
            {
                val = hexDigitValue( hexData.charAt( i - startPos + trim ) );
            }

            setNibble( data, i, val );
        }

        return data;
    }

    public static final void setNibble ( byte[] bcd, int offset, int value )
    {
        // prev supplies the untouched nibble. Sign extension from the cast does no harm because
        // only one masked half is kept.
        int prev = (int) ( bcd[offset / 2] );
        int newValue = 0;

        if ( ( offset & 0x1 ) == 1 )
        {
            newValue = ( prev & 0xF0 ) | ( value & 0xF );
        }
        else
        {
            newValue = ( prev & 0x0F ) | ( ( value & 0xF ) << 4 );
        }

        bcd[offset / 2] = (byte) ( newValue & 0xFF );
    }
}
