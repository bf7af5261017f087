/*
 * Holds Linux termios constants as public static ints: ioctl request codes, c_cc indices, input,
 * output, control and local mode bits, modem-line bits, and tcflow/tcflush/tcsetattr actions, so
 * Java code can build or test terminal settings. Most bit-mask groups are written as octal
 * literals (a leading 0 in Java), so 0000060 is 48 decimal. The fields are not final, so each is
 * read at run time rather than inlined as a compile-time constant.
 */
package android_serialport_api;

public final class SerialFlag {
	
	/* ioctls */
	public static int TTY_BUF_SIZE		= 1024;
	/**
	 * Request codes for ioctl on a tty. TCGETS reads the termios structure and TCSETS writes it;
	 * the W form waits for output to drain, and the F form also flushes pending input.
	 */
	public static int TCGETS			= 0x5401;
	public static int TCSETS			= 0x5402;
	public static int TCSETSW			= 0x5403;
	public static int TCSETSF			= 0x5404;
	public static int TCGETA			= 0x5405;
	public static int TCSETA			= 0x5406;
	public static int TCSETAW			= 0x5407;
	public static int TCSETAF			= 0x5408;
	public static int TCSBRK			= 0x5409;
	public static int TCXONC			= 0x540A;
	public static int TCFLSH			= 0x540B;
	public static int TIOCEXCL			= 0x540C;
	public static int TIOCNXCL			= 0x540D;
	public static int TIOCSCTTY			= 0x540E;
	public static int TIOCGPGRP			= 0x540F;
	public static int TIOCSPGRP			= 0x5410;
	public static int TIOCOUTQ			= 0x5411;
	public static int TIOCSTI			= 0x5412;
	public static int TIOCGWINSZ		= 0x5413;
	public static int TIOCSWINSZ		= 0x5414;
	public static int TIOCMGET			= 0x5415;
	public static int TIOCMBIS			= 0x5416;
	public static int TIOCMBIC			= 0x5417;
	public static int TIOCMSET			= 0x5418;
	public static int TIOCGSOFTCAR		= 0x5419;
	public static int TIOCSSOFTCAR		= 0x541A;
	public static int TIOCINQ			= 0x541B;

	
	
	/* c_cc characters */
	public static int NCC = 8;
	/**
	 * NCCS is the length of the c_cc array the indices below address. VTIME and VMIN set the
	 * timeout and the minimum byte count for non-canonical reads.
	 */
	public static int NCCS = 17;
	public static int VINTR = 0;
	public static int VQUIT = 1;
	public static int VERASE = 2;
	public static int VKILL = 3;
	public static int VEOF = 4;
	public static int VTIME = 5;
	public static int VMIN = 6;
	public static int VSWTC = 7;
	public static int VSTART = 8;
	public static int VSTOP = 9;
	public static int VSUSP = 10;
	public static int VEOL = 11;
	public static int VREPRINT = 12;
	public static int VDISCARD = 13;
	public static int VWERASE = 14;
	public static int VLNEXT = 15;
	public static int VEOL2 = 16;


	/* c_iflag bits */
	public static int IGNBRK = 0000001;
	/**
	 * Each c_iflag value is a single octal bit, so they combine with | and are tested with &; e.g.
	 * IXON | IXOFF = 0002000 | 0010000 = 0012000 enables software flow control in both directions.
	 */
	public static int BRKINT = 0000002;
	public static int IGNPAR = 0000004;
	public static int PARMRK = 0000010;
	public static int INPCK = 0000020;
	public static int ISTRIP = 0000040;
	public static int INLCR = 0000100;
	public static int IGNCR = 0000200;
	public static int ICRNL = 0000400;
	public static int IUCLC = 0001000;
	public static int IXON = 0002000;
	public static int IXANY = 0004000;
	public static int IXOFF = 0010000;
	public static int IMAXBEL = 0020000;

	/* c_oflag bits */
	public static int OPOST = 0000001;
	public static int OLCUC = 0000002;
	public static int ONLCR = 0000004;
	public static int OCRNL = 0000010;
	public static int ONOCR = 0000020;
	public static int ONLRET = 0000040;
	public static int OFILL = 0000100;
	public static int OFDEL = 0000200;
	/**
	 * The delay entries are multi-bit fields: NLDLY, CRDLY, TABDLY and the rest are masks, and
	 * NL0, CR0..CR3, TAB0..TAB3 are choices within them, so compare (c_oflag & CRDLY) with CR1
	 * instead of testing one bit. XTABS shares TAB3's value.
	 */
	public static int NLDLY = 0000400;
	public static int NL0 = 0000000;
	public static int NL1 = 0000400;
	public static int CRDLY = 0003000;
	public static int CR0 = 0000000;
	public static int CR1 = 0001000;
	public static int CR2 = 0002000;
	public static int CR3 = 0003000;
	public static int TABDLY = 0014000;
	public static int TAB0 = 0000000;
	public static int TAB1 = 0004000;
	public static int TAB2 = 0010000;
	public static int TAB3 = 0014000;
	public static int XTABS = 0014000;
	public static int BSDLY = 0020000;
	public static int BS0 = 0000000;
	public static int BS1 = 0020000;
	public static int VTDLY = 0040000;
	public static int VT0 = 0000000;
	public static int VT1 = 0040000;
	public static int FFDLY = 0040000;
	public static int FF0 = 0000000;
	public static int FF1 = 0040000;

	/* c_cflag bit meaning */
	public static int CBAUD = 0000017;
	/**
	 * Baud codes are small numbers inside the CBAUD mask (0000017 = 15), not bit flags: B9600 =
	 * 0000015 = 13, so a rate is selected with (c_cflag & ~CBAUD) | B9600. EXTA and EXTB alias
	 * B19200 and B38400.
	 */
	public static int B0 = 0000000;
	public static int B50 = 0000001;
	public static int B75 = 0000002;
	public static int B110 = 0000003;
	public static int B134 = 0000004;
	public static int B150 = 0000005;
	public static int B200 = 0000006;
	public static int B300 = 0000007;
	public static int B600 = 0000010;
	public static int B1200 = 0000011;
	public static int B1800 = 0000012;
	public static int B2400 = 0000013;
	public static int B4800 = 0000014;
	public static int B9600 = 0000015;
	public static int B19200 = 0000016;
	public static int B38400 = 0000017;
	public static int EXTA = B19200;
	public static int EXTB = B38400;
	/**
	 * CSIZE masks the character-size field, and CS8 = 0000060 equals the whole mask, so CSIZE must
	 * be cleared before OR-ing in CS5..CS8.
	 */
	public static int CSIZE = 0000060;
	public static int CS5 = 0000000;
	public static int CS6 = 0000020;
	public static int CS7 = 0000040;
	public static int CS8 = 0000060;
	public static int CSTOPB = 0000100;
	public static int CREAD = 0000200;
	public static int CPARENB = 0000400;
	public static int CPARODD = 0001000;
	public static int HUPCL = 0002000;
	public static int CLOCAL = 0004000;
	public static int CIBAUD = 03600000;
	/**
	 * The octal literal 020000000000 is 2^31, which does not fit a positive int, so its value is
	 * Integer.MIN_VALUE, the sign bit alone.
	 */
	public static int CRTSCTS = 020000000000;

	public static int PARENB = CPARENB;
	public static int PARODD = CPARODD;

	/* c_lflag bits */
	public static int ISIG = 0x00000001;
	/**
	 * The c_lflag bits are written in hex; e.g. ICANON | ECHO = 0x0A, and clearing both gives
	 * non-canonical input without echo.
	 */
	public static int ICANON = 0x00000002;
	public static int XCASE = 0x00000004;
	public static int ECHO = 0x00000008;
	public static int ECHOE = 0x00000010;
	public static int ECHOK = 0x00000020;
	public static int ECHONL = 0x00000040;
	public static int NOFLSH = 0x00000080;
	public static int TOSTOP = 0x00000100;
	public static int ECHOCTL = 0x00000200;
	public static int ECHOPRT = 0x00000400;
	public static int ECHOKE = 0x00000800;
	public static int FLUSHO = 0x00001000;
	public static int PENDIN = 0x00004000;
	public static int IEXTEN = 0x00008000;

	/* Modem lines */
	public static int TIOCM_LE = 0x001;
	/**
	 * Modem control line bits as used with TIOCMGET and TIOCMSET; TIOCM_CD and TIOCM_RI are
	 * aliases of TIOCM_CAR and TIOCM_RNG.
	 */
	public static int TIOCM_DTR = 0x002;
	public static int TIOCM_RTS = 0x004;
	public static int TIOCM_ST = 0x008;
	public static int TIOCM_SR = 0x010;
	public static int TIOCM_CTS = 0x020;
	public static int TIOCM_CAR = 0x040;
	public static int TIOCM_RNG = 0x080;
	public static int TIOCM_DSR = 0x100;
	public static int TIOCM_CD = TIOCM_CAR;
	public static int TIOCM_RI = TIOCM_RNG;

	/**
	 * Action arguments for tcflow, then tcflush, then tcsetattr.
	 */
	public static int TCOOFF = 0;
	public static int TCOON = 1;
	public static int TCIOFF = 2;
	public static int TCION = 3;

	public static int TCIFLUSH = 0;
	public static int TCOFLUSH = 1;
	public static int TCIOFLUSH = 2;

	public static int TCSANOW = 0;
	public static int TCSADRAIN = 1;
	public static int TCSAFLUSH = 2;
};
