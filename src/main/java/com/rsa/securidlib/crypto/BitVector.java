/*
 * Holds a fixed number of bits as a boolean array and converts between it and byte arrays. In both
 * directions, bit 0 maps to the most significant bit of the first byte.
 */
package com.rsa.securidlib.crypto;

public class BitVector
{

  private boolean []bits=null;
  private int size=0;
  private boolean modified=false;

  public BitVector()
  {
    size=128;
    bits =new boolean[size];
    clear();
  }

  public BitVector(int i)
  {
    size=i;
    bits=new boolean[size];
    clear();
  }


/*
************************************************************************************
* Function:  fromBytes
*
* Purpose: construct BitVector from byte array, assumes 8bit bytes
*          NOTE: bytes are read from index of zero
*
*************************************************************************************/

      public static BitVector fromBytes(byte []buf,int bitLength )
      {
        // buf must hold at least ceil(bitLength/8) bytes, and buf[0] is read even for a length of
        // zero. Example: buf {0xA0} with bitLength 3 sets bits 0 and 2, giving the pattern 101.
        BitVector bv=new BitVector(bitLength);
        int i=0;
        int bit=128;
        int x=buf[i];
        // Turns the signed byte into an unsigned 0..255 value so the x >= bit comparisons work.
        if( x < 0 ) x+=256;

        for( int bitCnt=0;bitCnt<bitLength;bitCnt++ )
        {
          if( x >= bit )
          {
            bv.set(bitCnt);
            x-=bit;
          }

          bit >>= 1;
          // only move on to the next byte while bits remain to be read
          if( bit == 0 && bitCnt + 1 < bitLength )
          {
            bit=128;
            i++;
            x=buf[i];
            if( x < 0 ) x+=256;
          }
        }
        return bv;
      }


      public void clear()
      {
        for( int i=0;i<size;i++ ) bits[i]=false;
      }

      public void set(int num)
      {
        bits[num]=true;
      }

      public boolean get(int num)
      {
         return bits[num];
      }



      // returns a byte array
      public byte[] toBytes(int offset,int count)
      {
        // Rounds the byte count up: count 10 gives 2 bytes, with the last 6 bits left zero.
        int byts=count/8;
        if( (count%8) > 0 ) byts++;

        byte []result = new byte[byts];

        int bit=128;
        int x=0;

        for(;count>0 && offset<=size;)
        {
          if( bit == 0 )
          {
            bit=128;
            x++;
          }
          // (byte)128 is -128, the 0x80 bit pattern. Each bit value is added at most once per
          // byte, so the sum equals a bitwise or.
          if( bits[offset++] ) result[x]+=(byte)bit;
          bit>>=1;
          --count;
        }

        return result;
      }



  @Override
  public String toString()
{
  String ret=new String("");  
  ret=size+": ";
  for( int i=0;i<size;i++ )
  {
    if( (i%4) == 0 ) ret=ret+" ";
    if( get(i) ) ret=ret+ "1";
    else ret=ret+"0";
  }
  return ret;
}

}
