/*
 * Computes a time-based numeric code from a seed, a serial number and a clock, all supplied
 * through the setters. generateToken needs the time and the seed, and algorithm 1 also needs the
 * serial and a 16-byte seed. generateToken shifts the clock by whole intervals and then dispatches
 * on algorithm. Algorithm 0 runs a bit-mixing routine keyed by the seed over a time counter.
 * Algorithm 1 encrypts a block of time, PIN entry count and serial with BlockCipher, and may
 * derive its key through a year, month, day and hour chain whose levels are cached in the last*
 * fields. Every step re-keys the one shared cipher, so each setKey must come right before its
 * encrypt.
 */
package com.rsa.securidlib.algorithm;

import com.rsa.securidlib.crypto.SecretBuffer;

//
// TokenGenerator - Generates time-based token codes
//

public class TokenGenerator
{
    private String serialNumber = null;
    private byte[] serialBytes = null;
    private int seedLength = 0;
    private byte[] seed = null;
    private int algorithm = 0;
    private int displayDigits = 8;
    private int interval = 60;
    private int mode = 0;
    private boolean addPin = false;
    private SecretBuffer pin = null;
    private boolean timeDerivedSeeds = false;
    private boolean appDerivedSeeds = false;
    private int pinEntryCount = 0;
    private ISOTime time = null;
    private byte[] timeBytes = null;
    private String appId = null;
    private String appSeedId = null;
    /**
     * Head of the key chain: either the seed itself or the block encrypted by deriveAppSeed.
     */
    private byte[] currentSeed = null;
    private byte[] appKey = null;

    /**
     * Calendar values at which each chained seed was last derived, where -1 forces a rederive.
     * Each update sets the next finer level to -1, so a change cascades down the chain.
     */
    private int lastDay = 0;
    private int lastHour = 0;
    private int lastMonth = 0;
    private int lastYear = 0;

    private byte[] daySeed = null;
    private byte[] hourSeed = null;
    private byte[] monthSeed = null;
    private byte[] yearSeed = null;

    /**
     * Shared by every derivation step, each of which replaces the key before encrypting.
     */
    BlockCipher cipher = new BlockCipher();

    public TokenGenerator ()
    {
        //
        // protect default constructor
        //
    }

    //
    // Generate the token code for the given interval offset
    //

    public String generateToken ( int dTimeOffsetSec )
    {
        String szToken = "";

        ISOTime epochTime = getTime();
        // The offset counts intervals, not seconds: with interval 60, an offset of -1 moves back
        // 60 seconds. The shift applies to the copy returned by getTime.
        epochTime.shiftSeconds( dTimeOffsetSec * interval );

        switch ( algorithm )
        {
        case 0:
            szToken = generateTruncatedToken( epochTime );
            break;
        case 1:
            szToken = generateEncryptedToken( epochTime );
            break;
        }

        return szToken;
    }

    //
    // Write the time counter into the block
    //

    private void writeCounter ( byte[] counter, int value )
    {
        // Stores the low 24 bits big-endian in bytes 0-2 and again in 4-6, then repeats bytes 2
        // and 6. For example, 0x012345 gives 01 23 45 45 01 23 45 45.
        for ( int i = 2; 0 <= i; i-- )
        {
            counter[i] = (byte) ( value & 0xFF );
            counter[i + 4] = counter[i];

            value >>>= 8;
        }

        counter[3] = counter[2];
        counter[7] = counter[6];
    }

    //
    // Shift the leading nibbles left one bit per key nibble value
    //

    private void mixNibbles ( byte[] byData, byte[] key )
    {

        // For key nibble x with value n, the bits of data nibbles 0 to 15-x are rotated left one
        // place, n times. Each nibble's top bit carries into the low bit of the nibble before it.
        for ( int x = 0; x < 16; x++ )
        {
            int i = 16 - x;
            int iNibble = BcdCodec.getNibble( key, x );

            for ( int y = 0; y < iNibble; y++ )
            {
                int iByteFlip = 0;

                for ( int z = i - 1; 0 <= z; z-- )
                {
                    int iByte = BcdCodec.getNibble( byData, z );
                    BcdCodec.setNibble( byData, z, ( ( iByte << 1 ) & 0x0F ) | iByteFlip );

                    iByteFlip = ( iByte & 0x08 ) >>> 3;
                }

                // After the inner loop, iByteFlip holds the old top bit of nibble 0, which wraps
                // into the last nibble of the range to complete the rotation.
                int iByte = BcdCodec.getNibble( byData, i - 1 );
                BcdCodec.setNibble( byData, i - 1, ( iByte & 0x0E ) | iByteFlip );
            }
        }
    }

    //
    // Rotate and decrement the first byte twice, then mix in the fifth byte
    //

    private void mixFirstByte ( byte[] byData )
    {
        int iVal = byData[0] & 0xFF;

        // Each step rotates the byte right one bit and subtracts 1, and the cast keeps the low 8
        // bits. For example, 0x03 becomes 0x81 then 0x80, and the second step gives 0x40 then 0x3F
        // before the XOR with byte 4.
        iVal = ( ( ( iVal & 0x01 ) << 7 ) | ( iVal >>> 1 ) ) - 1;
        byData[0] = (byte) ( ( ( ( ( iVal & 0x01 ) << 7 ) | ( iVal >>> 1 ) ) - 1 ) ^ byData[4] );
    }

    private void swapFirstByte ( byte[] data )
    {
        byte byTemp = data[4];
        // Byte 4 becomes 100 minus the unsigned byte 0, modulo 256: 0x70 (112) gives 0xFC. Byte 0
        // takes the old byte 4.
        data[4] = (byte) ( ( 100 - ( data[0] & 0xFF ) ) & 0xFF );
        data[0] = byTemp;
    }

    private void rotateBitsLeft ( byte[] key )
    {
        // Treats bytes 0-7 as one big-endian 64-bit value and rotates it left one bit, so the top
        // bit of byte 0 wraps into the low bit of byte 7.
        int iBit = ( key[0] & 0x80 ) >> 7;

        for ( int x = 7; 0 <= x; x-- )
        {
            int iNextBit = ( key[x] & 0x80 ) >> 7;
            key[x] = (byte) ( ( key[x] << 1 ) | iBit );
            iBit = iNextBit;
        }
    }

    //
    // Reduce nibbles above 9 to decimal digits
    //

    private void foldDigits ( byte[] byData, byte[] byMod )
    {
        // sum stays in 0..4: it starts from the last key nibble and adds each key nibble in turn.
        // Because val ≥ 10 and 2*sum+2 ≤ 10, every replacement lands in 0..9. For example, val 12
        // with sum 3 gives (12-8)%10 = 4.
        int sum = BcdCodec.getNibble( byMod, 15 ) % 5;

        for ( int i = 0; i < 16; i++ )
        {
            sum = ( sum + BcdCodec.getNibble( byMod, i ) ) % 5;
            int val = BcdCodec.getNibble( byData, i );

            if ( 9 < val )
            {
                BcdCodec.setNibble( byData, i, ( val - ( ( sum * 2 ) + 2 ) ) % 10 );
            }
        }
    }

    //
    // Truncate 32-bits from TC block, then convert to 8-digit integer
    // and return 4-byte array with first digit in high nibble
    //

    private byte[] truncateToDecimal ( byte[] block, int offset )
    {
        long lVal = 0;

        byte[] byTruncated = new byte[4];
        byte[] byDecimal = new byte[8];

        for ( int i = 0; i < 4; i++ )
        {
            // Reads four bytes big-endian from offset. Reducing modulo 10^8 at each step equals
            // reducing at the end, so FF FF FF FF yields 94967295.
            lVal = ( ( lVal << 8 ) + ( ( (long) block[i + offset] ) & 0xFF ) ) % 100000000;
        }

        for ( int i = 7; 0 <= i; i-- )
        {
            byDecimal[i] = (byte) ( lVal % 10 & 0x0F );
            lVal /= 10;
        }

        for ( int i = 0; i < 4; i++ )
        {
            // Two digits go in each byte, the first in the high nibble: 94967295 becomes 0x94 0x96
            // 0x72 0x95.
            byTruncated[i] = (byte) ( ( byDecimal[i * 2] << 4 ) | byDecimal[i * 2 + 1] );
        }

        return byTruncated;
    }

    //
    // Run the keyed bit-mixing rounds over the block
    //

    private void runRounds ( byte[] block, byte[] key, int rounds )
    {
        for ( int round = 1; round <= rounds; round++ )
        {
            for ( int cycle = 1; cycle <= 64; cycle++ )
            {
                // The top bit of block[0] XOR key[0] chooses the step for this cycle. Both arrays
                // then rotate one bit. After 64 rotations the key's first 8 bytes are back in
                // their original order, so each round XORs in the original key.
                if ( ( ( block[0] ^ key[0] ) & 0x80 ) != 0 )
                {
                    swapFirstByte( block );
                }
                else
                {
                    mixFirstByte( block );
                }

                rotateBitsLeft( block );
                rotateBitsLeft( key );
            }

            for ( int i = 0; i < 8; i++ )
            {
                block[i] ^= key[i];
            }
        }
    }

    //
    // Generate a token code by encrypting a time block
    //

    private String generateEncryptedToken ( ISOTime day )
    {
        //
        // Round down to current cycle
        //

        ISOTime epochTime = day.copy();
        // The boundary lies on a multiple of four intervals. cardTime picks one of the four 4-byte
        // slices of the encrypted block: with interval 60 and num 150, cardTime is 2, and bytes
        // 8-11 are read.
        epochTime.roundDownTo( 4 * interval );

        int num = day.secondsSince( epochTime );
        int cardTime = num / interval;

        //
        // Refresh the current key
        //

        refreshState( epochTime );

        // hourSeed is the key in every case, because refreshState copies currentSeed into it when
        // no chain is used.
        cipher.setKey( hourSeed, 0, 16, true );

        byte[] data = buildCounterBlock( epochTime );

        cipher.clear();

        //
        // Convert the selected 32 bits to decimal
        //

        data = truncateToDecimal( data, cardTime * 4 );

        // Keeps the last displayDigits of the eight digits: with 6 digits, output starts at nibble
        // 2.
        String szCode = BcdCodec.nibblesToHex( data, 8 - displayDigits, displayDigits );
        return szCode;
    }

    //
    // Build and encrypt the block holding time, PIN count and serial
    //

    private byte[] buildCounterBlock ( ISOTime epochTime )
    {
        byte[] block = new byte[16];

        // Layout: bytes 0-6 hold the BCD time (or fill bytes in mode 1), byte 7 the low byte of
        // the PIN entry count, bytes 8-11 the serial, and bytes 12-15 appKey (or fill bytes in
        // mode 0).
        if ( mode != 1 )
        {
            System.arraycopy( epochTime.toBcd( 7 ), 0, block, 0, 7 );
        }
        else
        {
            BcdCodec.fillBytes( block, 0, 0xAA, 7 );
        }

        block[7] = (byte) ( pinEntryCount & 0xFF );
        System.arraycopy( serialBytes, 0, block, 8, 4 );

        if ( mode != 0 )
        {
            System.arraycopy( appKey, 0, block, 12, 4 );
        }
        else
        {
            BcdCodec.fillBytes( block, 12, 0xBB, 4 );
        }

        cipher.encrypt( block );
        return block;
    }

    private byte[] deriveCode ( int time, int rounds, int mode )
    {
        byte[] data = new byte[8];
        // runRounds rotates the key in place, so working on a copy keeps the stored seed as it
        // was.
        byte[] key = new byte[seed.length];
        System.arraycopy( seed, 0, key, 0, seed.length );

        writeCounter( data, time );
        mixNibbles( data, key );
        runRounds( data, key, rounds );
        mixNibbles( data, key );

        // This parameter shadows the mode field. generateTruncatedToken passes 0, which folds
        // every nibble to a decimal digit.
        if ( 0 == mode )
        {
            foldDigits( data, key );
        }

        return data;
    }

    private void deriveAppSeed ()
    {
        cipher.setKey( seed, 0, 16, true );

        //
        // Build app key
        //

        byte[] block = new byte[16];
        // currentSeed aliases the block, so after encryption it holds the encrypted result as the
        // head of the chain.
        currentSeed = block;

        //
        // Fill block array
        //

        System.arraycopy( serialBytes, 0, block, 8, 4 );
        byte[] byAppId = BcdCodec.hexToBytes( appId, 1, 4 );
        System.arraycopy( byAppId, 0, block, 12, 4 );
        BcdCodec.fillBytes( block, 0, 0xBB, 8 );

        cipher.encrypt( block );

        appSeedId = appId;
    }

    //
    // Generate digits from truncated key
    //

    private String generateTruncatedToken ( ISOTime epochTime )
    {
        int time = epochTime.getTimeCounter();

        // The local interval is the period in 30-second steps, at least 1. timeMod is that count
        // times the number of codes one 16-nibble output holds. With 8 digits and interval 60,
        // this gives 2 and 4; a counter of 4k+3 rounds to 4k with offset 1, and the digits start
        // at nibble 8.
        int interval = Math.max( 1, this.interval / 30 );
        int timeMod = Math.max( 1, 16 / displayDigits * this.interval / 30 );

        int roundedTime = ( time / timeMod ) * timeMod;
        int offset = ( time - roundedTime ) / interval;

        byte[] data = deriveCode( roundedTime, 4, 0 );

        String code = BcdCodec.nibblesToHex( data, displayDigits * offset, displayDigits );
        return code;
    }

    //
    // Produce a byte array with seed used to originate time based seeds
    //

    private void refreshState ( ISOTime epochTime )
    {
        //
        // If generator has app derived seeds, try to use key
        // cached locally to produce a new appSeed
        //

        if ( this.appDerivedSeeds )
        {
            if ( appId.equals( appSeedId ) )
            {
                deriveAppSeed();
            }
        }
        else
        {
            // Without app-derived seeds, the device seed itself heads the chain.
            currentSeed = seed;
        }

        //
        // Derive seed from seed stored locally on device
        //

        if ( ! this.timeDerivedSeeds || algorithm == 0 )
        {
            if ( hourSeed == null )
            {
                hourSeed = new byte[16];
            }

            System.arraycopy( currentSeed, 0, hourSeed, 0, 16 );
            return;
        }

        // The update methods read timeBytes, so it must be set before any of them runs.
        timeBytes = epochTime.toBcd( 8 );

        //
        // Derive seeds for current time
        //

        if ( epochTime.getYear() != lastYear )
        {
            updateYearSeed( epochTime );
        }

        if ( epochTime.getMonth() != lastMonth )
        {
            updateMonthSeed( epochTime );
        }

        if ( epochTime.getDay() != lastDay )
        {
            updateDaySeed( epochTime );
        }

        if ( epochTime.getHour() != lastHour )
        {
            updateHourSeed( epochTime );
        }
    }

    private void updateYearSeed ( ISOTime day )
    {
        cipher.setKey( currentSeed, 0, 16, true );

        byte[] data = new byte[16];

        // The year block fixes 2 time bytes, and the month, day and hour blocks fix 3, 4 and 5.
        // Each level therefore covers one more BCD time byte.
        System.arraycopy( timeBytes, 0, data, 0, 2 );
        BcdCodec.fillBytes( data, 2, 0xAA, 6 );
        System.arraycopy( serialBytes, 0, data, 8, 4 );
        BcdCodec.fillBytes( data, 12, 0xBB, 4 );

        // yearSeed aliases data, so the encryption below writes straight into the cached seed.
        yearSeed = data;

        //
        // Encrypt the block to form the year seed
        //

        cipher.encrypt( yearSeed );

        //
        // Set year counter to current year
        //

        lastYear = day.getYear();
        lastMonth = -1;
    }

    private void updateMonthSeed ( ISOTime day )
    {
        // Keyed by yearSeed, which is why refreshState derives the year level first.
        cipher.setKey( yearSeed, 0, 16, true );

        byte[] data = new byte[16];

        System.arraycopy( timeBytes, 0, data, 0, 3 );
        BcdCodec.fillBytes( data, 3, 0xAA, 5 );
        System.arraycopy( serialBytes, 0, data, 8, 4 );
        BcdCodec.fillBytes( data, 12, 0xBB, 4 );

        monthSeed = data;

        //
        // Encrypt the block to form the month seed
        //

        cipher.encrypt( monthSeed );

        //
        // Set month counter to current month
        //

        lastMonth = day.getMonth();
        lastDay = -1;
    }

    private void updateDaySeed ( ISOTime day )
    {
        // Keyed by monthSeed, which must already be current.
        cipher.setKey( monthSeed, 0, 16, true );

        byte[] data = new byte[16];

        System.arraycopy( timeBytes, 0, data, 0, 4 );
        BcdCodec.fillBytes( data, 4, 0xAA, 4 );
        System.arraycopy( serialBytes, 0, data, 8, 4 );
        BcdCodec.fillBytes( data, 12, 0xBB, 4 );

        daySeed = data;

        //
        // Encrypt the block to form the day seed
        //

        cipher.encrypt( daySeed );

        //
        // Set day counter to current day
        //

        lastDay = day.getDay();
        lastHour = -1;
    }

    private void updateHourSeed ( ISOTime day )
    {
        // Keyed by daySeed, which must already be current.
        cipher.setKey( daySeed, 0, 16, true );

        byte[] data = new byte[16];

        System.arraycopy( timeBytes, 0, data, 0, 5 );
        BcdCodec.fillBytes( data, 5, 0xAA, 3 );
        System.arraycopy( serialBytes, 0, data, 8, 4 );
        BcdCodec.fillBytes( data, 12, 0xBB, 4 );

        hourSeed = data;

        //
        // Encrypt the block to form the hour seed
        //

        cipher.encrypt( hourSeed );

        //
        // Set hour counter to current hour
        //

        lastHour = day.getHour();
    }

    public ISOTime getTime ()
    {
        // Calling this before setTime throws a NullPointerException, because time starts as null.
        return time.copy();
    }

    public void setAlgorithm ( int iAlgorithm )
    {
        if ( iAlgorithm != 0 && iAlgorithm != 1 )
        {
            throw new IllegalArgumentException("unsupported algorithm");
        }

        this.algorithm = iAlgorithm;
    }

    public void setTime ( ISOTime value )
    {
        if ( value == null )
        {
            throw new IllegalArgumentException("a valid ISOTime instance is required");
        }

        this.time = value.copy();
    }

    public void setPin ( SecretBuffer value )
    {
        if ( value == null )
        {
            throw new IllegalArgumentException("a valid string is required");
        }

        this.pin = value;
    }

    public void setSerialNumber ( String szSerialNumber )
    {
        if ( szSerialNumber == null )
        {
            throw new IllegalArgumentException("a valid string is required");
        }

        this.serialNumber = szSerialNumber;
        // Keeps the last 8 hex digits, right-aligned with leading zeros: "1234567" becomes 01 23
        // 45 67.
        this.serialBytes = BcdCodec.hexToBytes( this.serialNumber, 4, 1 );
        // Forces the full year-to-hour chain to be rederived on the next chained token.
        lastYear = -1;
    }

    public void setTimeDerivedSeeds ( boolean bTimeDerivedSeeds )
    {
        timeDerivedSeeds = bTimeDerivedSeeds;
    }

    public void setSeed ( byte[] byData )
    {
        if ( byData == null )
        {
            throw new IllegalArgumentException("seed value is required");
        }

        // The length is in bits, so the accepted range is 8 to 16 bytes.
        int iSeedLength = byData.length * 8;

        if ( iSeedLength < 64 || 128 < iSeedLength )
        {
            throw new IllegalArgumentException("seed value length must be between 64 bits and 128 bits");
        }

        this.seedLength = iSeedLength;
        // Stores a copy, so later changes to the caller's array have no effect.
        this.seed = new byte[byData.length];
        System.arraycopy( byData, 0, this.seed, 0, byData.length );
        lastYear = -1;
    }

    public void setMode ( int iMode )
    {
        if ( iMode != 0 && iMode != 1 && iMode != 2 && iMode != 3 )
        {
            throw new IllegalArgumentException("invalid token generator mode set");
        }

        this.mode = iMode;
    }

    public void setInterval ( int iInterval )
    {
        // Accepts intervals from 10 seconds up to one day (86400 seconds).
        if ( iInterval < 10 || 86400 < iInterval )
        {
            throw new IllegalArgumentException("interval out of range");
        }

        interval = iInterval;
    }

    public void setDisplayDigits ( int iDisplayDigits )
    {
        if ( iDisplayDigits < 4 || 8 < iDisplayDigits )
        {
            throw new IllegalArgumentException("display digits out of range");
        }

        this.displayDigits = iDisplayDigits;
    }

    @Override
    public String toString ()
    {
        return getClass().getName() +
            "[szSerialNumber=" + serialNumber +
            ",iSeedLen=" + seedLength +
            ",iAlgorithm=" + algorithm +
            ",iTCLength=" + displayDigits +
            ",iTCInterval=" + interval +
            ",iMode=" + mode +
            ",bAddPIN=" + addPin +
            ",szPIN=" + pin +
            ",iPINEntryCount=" + pinEntryCount +
            ",bTimeDerivedSeeds=" + timeDerivedSeeds +
            ",bAppDerivedSeeds=" + appDerivedSeeds +
            ",szAppID=" + appId +
            ",szAppSeedID=" + appSeedId +
            "]";
    }
}
