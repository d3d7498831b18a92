/*
 * Converts between raw Modbus register bytes and Java numbers, and formats bytes as hex text. The
 * numeric format codes pick a width (2, 4 or 8 bytes) and, through their suffixes, the order of
 * bytes inside each 16-bit register and the order of registers inside the value. The three
 * getValue dispatchers map a code, plus a byte-order flag in two of them, to one decoding method
 * and widen its result to double. Each decoder has an encoder that writes the same layout back, so
 * a value that fits the width comes back unchanged when the matching pair is used. All members are
 * static and keep no state.
 */
package com.lorvovik.virtuino_hmi;

public class ModbusUtil
{
    /**
     * Codes group by hundreds: 1xx is 16-bit unsigned, 2xx 16-bit signed, 3xx 32-bit int, 4xx
     * float, 5xx 64-bit long and 6xx double. In getValueByRegisterTypeVer6 a last digit of 1
     * selects the variants that swap the two bytes inside each register. A tens digit of 1 (the _2
     * codes) selects the variants that take the first register as most significant, while the
     * codes without _2 put the first register last.
     */
    public  final static int REGISTER_FORMAT_UNSIGNED_WORD =100;
    public  final static int REGISTER_FORMAT_UNSIGNED_WORD_SWAP =101;
    public  final static int REGISTER_FORMAT_WORD =200;
    public  final static int REGISTER_FORMAT_WORD_SWAP =201;

    public  final static int REGISTER_FORMAT_INT =300;
    public  final static int REGISTER_FORMAT_INT_SWAP =301;
    public  final static int REGISTER_FORMAT_INT_2 =310;
    public  final static int REGISTER_FORMAT_INT_2_SWAP =311;

    public  final static int REGISTER_FORMAT_FLOAT =400;
    public  final static int REGISTER_FORMAT_FLOAT_SWAP =401;
    public  final static int REGISTER_FORMAT_FLOAT_2 =410;
    public  final static int REGISTER_FORMAT_FLOAT_2_SWAP =411;

    public  final static int REGISTER_FORMAT_LONG =500;
    public  final static int REGISTER_FORMAT_LONG_SWAP =501;
    public  final static int REGISTER_FORMAT_LONG_2 =510;
    public  final static int REGISTER_FORMAT_LONG_2_SWAP =511;

    public  final static int REGISTER_FORMAT_DOUBLE =600;
    public  final static int REGISTER_FORMAT_DOUBLE_SWAP =601;
    public  final static int REGISTER_FORMAT_DOUBLE_2 =610;
    public  final static int REGISTER_FORMAT_DOUBLE_2_SWAP =611;

    /**
     * Modbus function codes 1 to 6, kept as plain ints.
     */
    public static final  int MODBUS_FUNCTION_01 =1;
    public static final  int MODBUS_FUNCTION_02 =2;
    public static final  int MODBUS_FUNCTION_03 =3;
    public static final  int MODBUS_FUNCTION_04 =4;
    public static final  int MODBUS_FUNCTION_05 =5;
    public static final  int MODBUS_FUNCTION_06 =6;

    /**
     * Decodes by the full format code and covers every _SWAP and _2 variant. The array must hold
     * at least getBytesCountByRegType(regType) bytes, because each decoder indexes fixed positions
     * and throws ArrayIndexOutOfBoundsException on a shorter array; extra bytes are ignored. An
     * unlisted code leaves value at 0, so 0 is returned with no error. Long results above 2^53 in
     * magnitude may lose precision when widened to double.
     */
    public static double getValueByRegisterTypeVer6(byte[] valueByteArray,int regType){
        double value=0;
        switch (regType){
            case REGISTER_FORMAT_UNSIGNED_WORD:
                value=ModbusUtil.registerToUnsignedShort(valueByteArray);
                break;
            case REGISTER_FORMAT_UNSIGNED_WORD_SWAP:
                value=ModbusUtil.registerToUnsignedShort_swapBytes(valueByteArray);
                break;
            case REGISTER_FORMAT_WORD:
                value=ModbusUtil.registerToShort(valueByteArray);
                break;
            case REGISTER_FORMAT_WORD_SWAP:
                value=ModbusUtil.registerToShort_swapBytes(valueByteArray);
                break;
            case REGISTER_FORMAT_INT:
                value=ModbusUtil.registersToIntLF(valueByteArray);
                break;
            case REGISTER_FORMAT_INT_SWAP:
                value=ModbusUtil.registersToIntLF_swapBytes(valueByteArray);
                break;
            case REGISTER_FORMAT_INT_2:
                value=ModbusUtil.registersToInt(valueByteArray);
                break;
            case REGISTER_FORMAT_INT_2_SWAP:
                value=ModbusUtil.registersToInt_swapBytes(valueByteArray);
                break;
            case REGISTER_FORMAT_FLOAT:
                value=ModbusUtil.registersToFloatLF(valueByteArray);
                break;
            case REGISTER_FORMAT_FLOAT_SWAP:
                value=ModbusUtil.registersToFloatLF_swapBytes(valueByteArray);
                break;
            case REGISTER_FORMAT_FLOAT_2:
                value=ModbusUtil.registersToFloat(valueByteArray);
                break;
            case REGISTER_FORMAT_FLOAT_2_SWAP:
                value=ModbusUtil.registersToFloat_swapBytes(valueByteArray);
                break;
            case REGISTER_FORMAT_LONG:
                value=ModbusUtil.registersToLongLF(valueByteArray);
                break;
            case REGISTER_FORMAT_LONG_SWAP:
                value=ModbusUtil.registersToLongLF_swap_Bytes(valueByteArray);
                break;
            case REGISTER_FORMAT_LONG_2:
                value=ModbusUtil.registersToLong(valueByteArray);
                break;
            case REGISTER_FORMAT_LONG_2_SWAP:
                value=ModbusUtil.registersToLong_swap_Bytes(valueByteArray);
                break;
            case REGISTER_FORMAT_DOUBLE:
                value=ModbusUtil.registersToDoubleLF(valueByteArray);
                break;
            case REGISTER_FORMAT_DOUBLE_SWAP:
                value=ModbusUtil.registersToDoubleLF_swapBytes(valueByteArray);
                break;
            case REGISTER_FORMAT_DOUBLE_2:
                value=ModbusUtil.registersToDouble(valueByteArray);
                break;
            case REGISTER_FORMAT_DOUBLE_2_SWAP:
                value=ModbusUtil.registersToDouble_swapBytes(valueByteArray);
                break;
        }
        return value;
    }

    /**
     * Handles only the plain codes 100 to 600; any _SWAP or _2 code falls through both switches
     * and yields 0. Here multi-register values take the first register as most significant, the
     * opposite of the plain codes in getValueByRegisterTypeVer6. A bytesOrder of 1 swaps the two
     * bytes within each register; any other value, including 0, keeps them in the order received.
     */
    public static double getValueByRegisterType(byte[] valueByteArray,int regType,int bytesOrder ){
        double value=0;
        if(bytesOrder !=1){
            switch (regType){
                case REGISTER_FORMAT_UNSIGNED_WORD:
                    value=ModbusUtil.registerToUnsignedShort(valueByteArray);
                    break;
                case REGISTER_FORMAT_WORD:
                    value=ModbusUtil.registerToShort(valueByteArray);
                    break;
                case REGISTER_FORMAT_INT:
                    value=ModbusUtil.registersToInt(valueByteArray);
                    break;
                case REGISTER_FORMAT_FLOAT:
                    value=ModbusUtil.registersToFloat(valueByteArray);
                    break;
                case REGISTER_FORMAT_LONG:
                    value=ModbusUtil.registersToLong(valueByteArray);
                    break;
                case REGISTER_FORMAT_DOUBLE:
                    value=ModbusUtil.registersToDouble(valueByteArray);
                    break;
            }
        }else{
            switch (regType){
                case REGISTER_FORMAT_UNSIGNED_WORD:
                    value=ModbusUtil.registerToUnsignedShort_swapBytes(valueByteArray);
                    break;
                case REGISTER_FORMAT_WORD:
                    value=ModbusUtil.registerToShort_swapBytes(valueByteArray);
                    break;
                case REGISTER_FORMAT_INT:
                    value=ModbusUtil.registersToInt_swapBytes(valueByteArray);
                    break;
                case REGISTER_FORMAT_FLOAT:
                    value=ModbusUtil.registersToFloat_swapBytes(valueByteArray);
                    break;
                case REGISTER_FORMAT_LONG:
                    value=ModbusUtil.registersToLong_swap_Bytes(valueByteArray);
                    break;
                case REGISTER_FORMAT_DOUBLE:
                    value=ModbusUtil.registersToDouble_swapBytes(valueByteArray);
                    break;
            }
        }
        return value;
    }
    /**
     * Dispatches like getValueByRegisterType, but 32- and 64-bit values are read with the first
     * register least significant (the LF decoders); 16-bit codes give the same result in both.
     * Example with bytes {0x00,0x01,0x00,0x02}, REGISTER_FORMAT_INT and bytesOrder 0: this method
     * returns 0x00020001 = 131073, while getValueByRegisterType returns 0x00010002 = 65538.
     */
    public static double getValueByRegisterTypeLB(byte[] valueByteArray,int regType,int bytesOrder ){
        double value=0;
        if(bytesOrder !=1){
            switch (regType){
                case REGISTER_FORMAT_UNSIGNED_WORD:
                    value=ModbusUtil.registerToUnsignedShort(valueByteArray);
                    break;
                case REGISTER_FORMAT_WORD:
                    value=ModbusUtil.registerToShort(valueByteArray);
                    break;
                case REGISTER_FORMAT_INT:
                    value=ModbusUtil.registersToIntLF(valueByteArray);
                    break;
                case REGISTER_FORMAT_FLOAT:
                    value=ModbusUtil.registersToFloatLF(valueByteArray);
                    break;
                case REGISTER_FORMAT_LONG:
                    value=ModbusUtil.registersToLongLF(valueByteArray);
                    break;
                case REGISTER_FORMAT_DOUBLE:
                    value=ModbusUtil.registersToDoubleLF(valueByteArray);
                    break;
            }
        }else{
            switch (regType){
                case REGISTER_FORMAT_UNSIGNED_WORD:
                    value=ModbusUtil.registerToUnsignedShort_swapBytes(valueByteArray);
                    break;
                case REGISTER_FORMAT_WORD:
                    value=ModbusUtil.registerToShort_swapBytes(valueByteArray);
                    break;
                case REGISTER_FORMAT_INT:
                    value=ModbusUtil.registersToIntLF_swapBytes(valueByteArray);
                    break;
                case REGISTER_FORMAT_FLOAT:
                    value=ModbusUtil.registersToFloatLF_swapBytes(valueByteArray);
                    break;
                case REGISTER_FORMAT_LONG:
                    value=ModbusUtil.registersToLongLF_swap_Bytes(valueByteArray);
                    break;
                case REGISTER_FORMAT_DOUBLE:
                    value=ModbusUtil.registersToDoubleLF_swapBytes(valueByteArray);
                    break;
            }
        }
        return value;
    }

    /**
     * Example: 511/100 = 5 matches the LONG group, so 8 bytes; 411 gives 4; 100, 201 and an
     * unknown code such as 0 give 2.
     */
    public static int getBytesCountByRegType(int regType){
        // The hundreds value decides, so the _SWAP and _2 codes count as their plain code. Every
        // other value gives 2.
        if(regType/100 ==REGISTER_FORMAT_INT/100 || regType/100 ==REGISTER_FORMAT_FLOAT/100) return 4;
        else if(regType/100 ==REGISTER_FORMAT_LONG/100 || regType/100 ==REGISTER_FORMAT_DOUBLE/100) return 8;
        else return 2;
    }


    /**
     * A utility method to convert bytes to a hexadecimal
     * string.
     *
     * @param data bytes to convert.
     * @return String hexadecimal string.
     */
    final public static String toHex(byte[] data) {
        // Converts the whole array; a null array throws NullPointerException when data.length is
        // read.
        return toHex(data, 0, data.length);
    }
    /**
     * A utility method to convert bytes to a hexadecimal
     * string.
     *
     * @param data bytes to convert.
     * @param off index of the first byte to convert.
     * @param length index after the last byte to convert.
     * @return String hexadecimal string.
     */
    final public static String toHex(byte[] data, int off, int length) {
        // The capacity only presizes the buffer, which grows as needed for the separating spaces.
        StringBuffer buf = new StringBuffer(data.length * 2);
        // length is an end index, not a count: off 1 and length 3 convert data[1] and data[2].
        for (int i = off; i < length; i++) {
            // A value below 0x10 would print as a single hex digit, so a 0 is prefixed to keep two
            // digits per byte.
            if ((data[i] & 0xff) < 0x10) {
                buf.append("0");
            }
            // Masking with 0xff turns a negative byte such as -1 into 255, which prints as
            // lowercase ff.
            buf.append(Long.toString((int) data[i] & 0xff, 16));
            // The separator test compares against the array's last index; converting all of
            // {0x0A,(byte)0xFF} gives "0a ff".
            if(i<(data.length-1))  buf.append(" ");
        }
        return buf.toString();
    }
    /**
     * Formats only the low 8 bits of i as two uppercase hex digits and returns their characters as
     * bytes in the platform default charset. For example, 10 gives "0A" and 0x1FF gives "FF".
     */
    public static final byte[] toHex(int i)
    {
        StringBuffer buf = new StringBuffer(2);
        if ((i & 0xff) < 0x10) {
            buf.append("0");
        }
        buf.append(Long.toString((int) i & 0xff, 16).toUpperCase());
        return buf.toString().getBytes();
    }

    /**
     * Convert two bytes of a modbus register into
     * a 16-bit unsigned value.
     *
     * @param bytes the register bytes, most significant first
     * @return the unsigned 16-bit value as an int
     */
    final public static int registerToUnsignedShort(byte[] bytes) {
        // Masking both bytes stops sign extension, so the result is always in 0..65535;
        // {0xFF,0xFE} gives 65534.
        return ((bytes[0] & 0xFF) << 8) |
                (bytes[1] & 0xFF);
    }

    /**
     * Keeps only the low 16 bits of v, so 0x12345 becomes {0x23,0x45} and -1 becomes {0xFF,0xFF};
     * this is the inverse of registerToUnsignedShort.
     */
    final public static byte[] unsignedShortToRegister(int v) {
        byte[] register = new byte[2];
        register[0] = (byte) ((v >> 8) & 0xFF);
        register[1] = (byte) (v        & 0xFF);
        return register;
    }

    /**
     * Works like registerToUnsignedShort with the two byte roles exchanged, so {0xFE,0xFF} gives
     * 65534.
     */
    final public static int registerToUnsignedShort_swapBytes(byte[] bytes) {
        return ((bytes[1] & 0xFF) << 8) |
                (bytes[0] & 0xFF);
    }

    /**
     * Writes the low byte first so that registerToUnsignedShort_swapBytes reads v back; 0x1234
     * becomes {0x34,0x12}.
     */
    final public static byte[] unsignedShortToRegister_swapBytes(int v) {
        byte[] register = new byte[2];
        register[1] = (byte) ((v >> 8) & 0xFF);
        register[0] = (byte) (v        & 0xFF);
        return register;
    }

    /**
     * Convert two bytes of a modbus register into
     * a signed 16-bit value.
     *
     * @param bytes the register bytes, most significant first
     * @return the signed 16-bit value
     */
    final public static short registerToShort(byte[] bytes) {
        // bytes[0] is not masked, so a negative high byte sign-extends. The cast to short keeps
        // only the low 16 bits, giving a result in -32768..32767: {0xFF,0xFE} gives -2 and
        // {0x7F,0xFF} gives 32767.
        return (short) ((bytes[0] <<  8) |
                (bytes[1] & 0xFF));
    }

    /**
     * Inverse of registerToShort: -2 becomes {0xFF,0xFE}.
     */
    final public static byte[] shortToRegister(short s) {
        byte[] register = new byte[2];
        register[0] = (byte) ((s >> 8) & 0xFF);
        register[1] = (byte) (s        & 0xFF);
        return register;
    }

    /**
     * Byte-swapped counterpart of registerToShort: {0xFE,0xFF} gives -2.
     */
    final public static short registerToShort_swapBytes(byte[] bytes) {
        return (short) ((bytes[1] <<  8) |
                (bytes[0] & 0xFF));
    }

    /**
     * Inverse of registerToShort_swapBytes: -2 becomes {0xFE,0xFF}.
     */
    final public static byte[] shortToRegister_swapBytes(short s) {
        byte[] register = new byte[2];
        register[1] = (byte) ((s >> 8) & 0xFF);
        register[0] = (byte) (s        & 0xFF);
        return register;
    }

    /**
     * Convert four bytes from a modbus operation
     * into an int.
     *
     * @param bytes the four bytes, most significant first
     * @return the 4 bytes interpreted as an int
     */
    final public static int registersToInt(byte[] bytes) {
        // Each byte is masked before shifting so that a negative byte cannot set the bits above
        // its own position. The top bit of bytes[0] becomes the sign bit: {0x12,0x34,0x56,0x78}
        // gives 0x12345678 and {0xFF,0xFF,0xFF,0xFE} gives -2.
        return ((bytes[0] & 0xFF)<< 24 ) |
                ((bytes[1] & 0xFF)<< 16 ) |
                ((bytes[2] & 0xFF)<< 8 ) |
                (bytes[3] & 0xFF);
    }


    /**
     * Treats bytes 2 and 3 as the high register and bytes 0 and 1 as the low one, reading each
     * register high byte first; {0x12,0x34,0x56,0x78} gives 0x56781234.
     */
    final public static int registersToIntLF(byte[] bytes) {
        return ((bytes[2] & 0xFF)<< 24 ) |
                ((bytes[3] & 0xFF)<< 16 ) |
                ((bytes[0] & 0xFF)<< 8 ) |
                (bytes[1] & 0xFF);
    }

    /**
     * Keeps the first register high but swaps the bytes inside each register;
     * {0x12,0x34,0x56,0x78} gives 0x34127856.
     */
    final public static int registersToInt_swapBytes(byte[] bytes) {
        return ((bytes[1] & 0xFF)<< 24 ) |
                ((bytes[0] & 0xFF)<< 16 ) |
                ((bytes[3] & 0xFF)<< 8 ) |
                (bytes[2] & 0xFF);
    }

    /**
     * Reverses all four bytes, reading the array as little-endian; {0x12,0x34,0x56,0x78} gives
     * 0x78563412.
     */
    final public static int registersToIntLF_swapBytes(byte[] bytes) {
        return ((bytes[3] & 0xFF)<< 24 ) |
                ((bytes[2] & 0xFF)<< 16 ) |
                ((bytes[1] & 0xFF)<< 8 ) |
                (bytes[0] & 0xFF);
    }


    /**
     * Inverse of registersToInt; arithmetic shifts are harmless here because each result is masked
     * to 8 bits.
     */
    final public static byte[] intToRegisters(int v) {
        byte[] registers = new byte[4];
        registers[0] = (byte) ((v >> 24) & 0xFF);
        registers[1] = (byte) ((v >> 16) & 0xFF);
        registers[2] = (byte) ((v >> 8)  & 0xFF);
        registers[3] = (byte) (v         & 0xFF);
        return registers;
    }

    /**
     * Writes the layout that registersToIntLF reads, so 0x56781234 becomes {0x12,0x34,0x56,0x78}.
     */
    final public static byte[] intToRegistersLF(int v) {
        byte[] registers = new byte[4];
        registers[2] = (byte) ((v >> 24) & 0xFF);
        registers[3] = (byte) ((v >> 16) & 0xFF);
        registers[0] = (byte) ((v >> 8)  & 0xFF);
        registers[1] = (byte) (v         & 0xFF);
        return registers;
    }

    /**
     * Mirror of registersToInt_swapBytes: 0x34127856 becomes {0x12,0x34,0x56,0x78}.
     */
    final public static byte[] intToRegisters_SwapBytes(int v) {
        byte[] registers = new byte[4];
        registers[1] = (byte) ((v >> 24) & 0xFF);
        registers[0] = (byte) ((v >> 16) & 0xFF);
        registers[3] = (byte) ((v >> 8)  & 0xFF);
        registers[2] = (byte) (v         & 0xFF);
        return registers;
    }

    /**
     * Writes v little-endian, matching registersToIntLF_swapBytes; 0x78563412 becomes
     * {0x12,0x34,0x56,0x78}.
     */
    final public static byte[] intToRegistersLF_SwapBytes(int v) {
        byte[] registers = new byte[4];
        registers[3] = (byte) ((v >> 24) & 0xFF);
        registers[2] = (byte) ((v >> 16) & 0xFF);
        registers[1] = (byte) ((v >> 8)  & 0xFF);
        registers[0] = (byte) (v         & 0xFF);
        return registers;
    }

    /**
     * Convert eight bytes from a modbus operation
     * into a long.
     *
     * @param bytes the eight bytes, most significant first
     * @return the 8 bytes interpreted as a long
     */
    final public static long registersToLong(byte[] bytes) {
        // Each masked byte is cast to long before shifting. Shifting an int by 32 or more uses
        // only the low five bits of the count, so a shift of 56 would act as 24 and the high bytes
        // would land in the wrong place.
        return (((long)(bytes[0] & 0xFF))<< 56 ) |
                (((long)(bytes[1] & 0xFF))<< 48 ) |
                (((long)(bytes[2] & 0xFF))<< 40 ) |
                (((long)(bytes[3] & 0xFF))<< 32 ) |
                (((long)(bytes[4] & 0xFF))<< 24 ) |
                (((long)(bytes[5] & 0xFF))<< 16 ) |
                (((long)(bytes[6] & 0xFF))<< 8 ) |
                (long)(bytes[7] & 0xFF);
    }


    /**
     * Reads four registers with the last one (bytes 6 and 7) most significant and the first one
     * least significant, each register high byte first.
     */
    final public static long registersToLongLF(byte[] bytes) {
        return (((long)(bytes[6] & 0xFF))<< 56 ) |
                (((long)(bytes[7] & 0xFF))<< 48 ) |
                (((long)(bytes[4] & 0xFF))<< 40 ) |
                (((long)(bytes[5] & 0xFF))<< 32 ) |
                (((long)(bytes[2] & 0xFF))<< 24 ) |
                (((long)(bytes[3] & 0xFF))<< 16 ) |
                (((long)(bytes[0] & 0xFF))<< 8 ) |
                (long)(bytes[1] & 0xFF);
    }

    /**
     * Keeps the registers in first-is-most-significant order but exchanges each register's two
     * bytes, so bytes 1,0,3,2,5,4,7,6 form the value from high to low.
     */
    final public static long registersToLong_swap_Bytes(byte[] bytes) {
        return (((long)(bytes[1] & 0xFF))<< 56 ) |
                (((long)(bytes[0] & 0xFF))<< 48 ) |
                (((long)(bytes[3] & 0xFF))<< 40 ) |
                (((long)(bytes[2] & 0xFF))<< 32 ) |
                (((long)(bytes[5] & 0xFF))<< 24 ) |
                (((long)(bytes[4] & 0xFF))<< 16 ) |
                (((long)(bytes[7] & 0xFF))<< 8 ) |
                (long)(bytes[6] & 0xFF);
    }

    /**
     * Reverses all eight bytes, reading the array as little-endian.
     */
    final public static long registersToLongLF_swap_Bytes(byte[] bytes) {
        return (((long)(bytes[7] & 0xFF))<< 56 ) |
                (((long)(bytes[6] & 0xFF))<< 48 ) |
                (((long)(bytes[5] & 0xFF))<< 40 ) |
                (((long)(bytes[4] & 0xFF))<< 32 ) |
                (((long)(bytes[3] & 0xFF))<< 24 ) |
                (((long)(bytes[2] & 0xFF))<< 16 ) |
                (((long)(bytes[1] & 0xFF))<< 8 ) |
                (long)(bytes[0] & 0xFF);
    }


    /**
     * Inverse of registersToLong; because v is a long, shifts of up to 56 act directly.
     */
    final public static byte[] longToRegisters(long v) {
        byte[] registers = new byte[8];
        registers[0] = (byte) ((v >> 56) & 0xFF);
        registers[1] = (byte) ((v >> 48) & 0xFF);
        registers[2] = (byte) ((v >> 40) & 0xFF);
        registers[3] = (byte) ((v >> 32) & 0xFF);
        registers[4] = (byte) ((v >> 24) & 0xFF);
        registers[5] = (byte) ((v >> 16) & 0xFF);
        registers[6] = (byte) ((v >> 8)  & 0xFF);
        registers[7] = (byte) (v         & 0xFF);
        return registers;
    }

    /**
     * Writes the layout that registersToLongLF reads: the low register (bits 15..0) goes to bytes
     * 0 and 1, and the high register to bytes 6 and 7.
     */
    final public static byte[] longToRegistersLF(long v) {
        byte[] registers = new byte[8];
        registers[6] = (byte) ((v >> 56) & 0xFF);
        registers[7] = (byte) ((v >> 48) & 0xFF);
        registers[4] = (byte) ((v >> 40) & 0xFF);
        registers[5] = (byte) ((v >> 32) & 0xFF);
        registers[2] = (byte) ((v >> 24) & 0xFF);
        registers[3] = (byte) ((v >> 16) & 0xFF);
        registers[0] = (byte) ((v >> 8)  & 0xFF);
        registers[1] = (byte) (v         & 0xFF);
        return registers;
    }

    /**
     * Inverse of registersToLong_swap_Bytes.
     */
    final public static byte[] longToRegisters_swapBytes(long v) {
        byte[] registers = new byte[8];
        registers[1] = (byte) ((v >> 56) & 0xFF);
        registers[0] = (byte) ((v >> 48) & 0xFF);
        registers[3] = (byte) ((v >> 40) & 0xFF);
        registers[2] = (byte) ((v >> 32) & 0xFF);
        registers[5] = (byte) ((v >> 24) & 0xFF);
        registers[4] = (byte) ((v >> 16) & 0xFF);
        registers[7] = (byte) ((v >> 8)  & 0xFF);
        registers[6] = (byte) (v         & 0xFF);
        return registers;
    }

    /**
     * Produces little-endian output, the inverse of registersToLongLF_swap_Bytes.
     */
    final public static byte[] longToRegistersLF_swapBytes(long v) {
        byte[] registers = new byte[8];
        registers[7] = (byte) ((v >> 56) & 0xFF);
        registers[6] = (byte) ((v >> 48) & 0xFF);
        registers[5] = (byte) ((v >> 40) & 0xFF);
        registers[4] = (byte) ((v >> 32) & 0xFF);
        registers[3] = (byte) ((v >> 24) & 0xFF);
        registers[2] = (byte) ((v >> 16) & 0xFF);
        registers[1] = (byte) ((v >> 8)  & 0xFF);
        registers[0] = (byte) (v         & 0xFF);
        return registers;
    }
    /**
     * Convert four bytes from a modbus operation
     * into a float.
     *
     * @param bytes the four bytes, most significant first
     * @return the 4 bytes interpreted as a float
     */
    final public static float registersToFloat(byte[] bytes) {
        // Assembles the same big-endian int as registersToInt and reinterprets its bits as an IEEE
        // 754 float without any numeric conversion, so {0x3F,0x80,0x00,0x00} gives 1.0f.
        return Float.intBitsToFloat(
                ((bytes[0] & 0xFF)<< 24 ) |
                        ((bytes[1] & 0xFF)<< 16 ) |
                        ((bytes[2] & 0xFF)<< 8 ) |
                        (bytes[3] & 0xFF)

        );
    }


    /**
     * Uses the same register order as registersToIntLF, so 1.0f arrives as {0x00,0x00,0x3F,0x80}.
     */
    final public static float registersToFloatLF(byte[] bytes) {
        return Float.intBitsToFloat(
                ((bytes[2] & 0xFF)<< 24 ) |
                        ((bytes[3] & 0xFF)<< 16 ) |
                        ((bytes[0] & 0xFF)<< 8 ) |
                        (bytes[1] & 0xFF)

        );
    }

    /**
     * Swaps the bytes inside each register, so 1.0f arrives as {0x80,0x3F,0x00,0x00}.
     */
    final public static float registersToFloat_swapBytes(byte[] bytes) {
        return Float.intBitsToFloat(
                ((bytes[1] & 0xFF)<< 24 ) |
                        ((bytes[0] & 0xFF)<< 16 ) |
                        ((bytes[3] & 0xFF)<< 8 ) |
                        (bytes[2] & 0xFF)

        );
    }

    /**
     * Reads the float little-endian, so 1.0f arrives as {0x00,0x00,0x80,0x3F}.
     */
    final public static float registersToFloatLF_swapBytes(byte[] bytes) {
        return Float.intBitsToFloat(
                ((bytes[3] & 0xFF)<< 24 ) |
                        ((bytes[2] & 0xFF)<< 16 ) |
                        ((bytes[1] & 0xFF)<< 8 ) |
                        (bytes[0] & 0xFF)

        );
    }


    final public static byte[] floatToRegisters(float f) {
        // floatToIntBits gives the raw IEEE 754 bits and folds every NaN into one canonical
        // pattern; the int encoder then sets the layout. 1.0f becomes {0x3F,0x80,0x00,0x00}.
        int intBits =  Float.floatToIntBits(f);
        return intToRegisters(intBits);
    }

    final public static byte[] floatToRegistersLF(float f) {
        // Uses intToRegistersLF, so 1.0f becomes {0x00,0x00,0x3F,0x80}, which registersToFloatLF
        // reads back.
        int intBits =  Float.floatToIntBits(f);
        return intToRegistersLF(intBits);
    }

    final public static byte[] floatToRegisters_swapBytes(float f) {
        // 1.0f becomes {0x80,0x3F,0x00,0x00}, matching registersToFloat_swapBytes.
        int intBits =  Float.floatToIntBits(f);
        return intToRegisters_SwapBytes(intBits);
    }

    final public static byte[] floatToRegistersLF_swapBytes(float f) {
        // 1.0f becomes {0x00,0x00,0x80,0x3F}, matching registersToFloatLF_swapBytes.
        int intBits =  Float.floatToIntBits(f);
        return intToRegistersLF_SwapBytes(intBits);
    }

    /**
     * Convert eight bytes from a modbus operation
     * into a double.
     *
     * @param bytes the eight bytes, most significant first
     * @return the 8 bytes interpreted as a double
     */
    final public static double registersToDouble(byte[] bytes) {
        // Reinterprets the big-endian 64 bits as a double, so {0x3F,0xF0,0,0,0,0,0,0} gives 1.0.
        return Double.longBitsToDouble(
                (((long)(bytes[0] & 0xFF))<< 56 ) |
                        (((long)(bytes[1] & 0xFF))<< 48 ) |
                        (((long)(bytes[2] & 0xFF))<< 40 ) |
                        (((long)(bytes[3] & 0xFF))<< 32 ) |
                        (((long)(bytes[4] & 0xFF))<< 24 ) |
                        (((long)(bytes[5] & 0xFF))<< 16 ) |
                        (((long)(bytes[6] & 0xFF))<< 8 ) |
                        (long)(bytes[7] & 0xFF)
        );

    }


    /**
     * Reverses the register order as registersToLongLF does, so 1.0 arrives as
     * {0,0,0,0,0,0,0x3F,0xF0}.
     */
    final public static double registersToDoubleLF(byte[] bytes) {
        return Double.longBitsToDouble(
                (((long)(bytes[6] & 0xFF))<< 56 ) |
                        (((long)(bytes[7] & 0xFF))<< 48 ) |
                        (((long)(bytes[4] & 0xFF))<< 40 ) |
                        (((long)(bytes[5] & 0xFF))<< 32 ) |
                        (((long)(bytes[2] & 0xFF))<< 24 ) |
                        (((long)(bytes[3] & 0xFF))<< 16 ) |
                        (((long)(bytes[0] & 0xFF))<< 8 ) |
                        (long)(bytes[1] & 0xFF)
        );

    }

    /**
     * Swaps the bytes inside each register, so 1.0 arrives as {0xF0,0x3F,0,0,0,0,0,0}.
     */
    final public static double registersToDouble_swapBytes(byte[] bytes) {
        return Double.longBitsToDouble(
                (((long)(bytes[1] & 0xFF))<< 56 ) |
                        (((long)(bytes[0] & 0xFF))<< 48 ) |
                        (((long)(bytes[3] & 0xFF))<< 40 ) |
                        (((long)(bytes[2] & 0xFF))<< 32 ) |
                        (((long)(bytes[5] & 0xFF))<< 24 ) |
                        (((long)(bytes[4] & 0xFF))<< 16 ) |
                        (((long)(bytes[7] & 0xFF))<< 8 ) |
                        (long)(bytes[6] & 0xFF)
        );

    }

    /**
     * Reads the double little-endian, so 1.0 arrives as {0,0,0,0,0,0,0xF0,0x3F}.
     */
    final public static double registersToDoubleLF_swapBytes(byte[] bytes) {
        return Double.longBitsToDouble(
                (((long)(bytes[7] & 0xFF))<< 56 ) |
                        (((long)(bytes[6] & 0xFF))<< 48 ) |
                        (((long)(bytes[5] & 0xFF))<< 40 ) |
                        (((long)(bytes[4] & 0xFF))<< 32 ) |
                        (((long)(bytes[3] & 0xFF))<< 24 ) |
                        (((long)(bytes[2] & 0xFF))<< 16 ) |
                        (((long)(bytes[1] & 0xFF))<< 8 ) |
                        (long)(bytes[0] & 0xFF)
        );

    }

    final public static byte[] doubleToRegisters(double d) {
        // doubleToLongBits folds every NaN into one canonical bit pattern; 1.0 becomes
        // {0x3F,0xF0,0,0,0,0,0,0}.
        long longBits =  Double.doubleToLongBits(d);
        return longToRegisters(longBits);
    }

    final public static byte[] doubleToRegistersLF(double d) {
        // 1.0 becomes {0,0,0,0,0,0,0x3F,0xF0}, which registersToDoubleLF reads back.
        long longBits =  Double.doubleToLongBits(d);
        return longToRegistersLF(longBits);
    }

    final public static byte[] doubleToRegisters_swapBytes(double d) {
        // 1.0 becomes {0xF0,0x3F,0,0,0,0,0,0}, matching registersToDouble_swapBytes.
        long longBits =  Double.doubleToLongBits(d);
        return longToRegisters_swapBytes(longBits);
    }

    final public static byte[] doubleToRegistersLF_swapBytes(double d) {
        // 1.0 becomes {0,0,0,0,0,0,0xF0,0x3F}, matching registersToDoubleLF_swapBytes.
        long longBits =  Double.doubleToLongBits(d);
        return longToRegistersLF_swapBytes(longBits);
    }

}
