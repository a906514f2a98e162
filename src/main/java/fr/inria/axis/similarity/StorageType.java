/*
 * Numeric encodings for stored matrix entries: each constant reads and writes one value as a
 * double through DataInput and DataOutput, and canContain tells whether every value of another
 * type fits. INTEGER, LONG and FLOAT compare by declaration order, so reordering or inserting
 * constants changes their answers.
 */
package fr.inria.axis.similarity;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public enum StorageType {
	UNSIGNED_BYTE {
		double read(DataInput in) throws IOException {
			return in.readUnsignedByte();
		}

		void write(DataOutput out, double val) throws IOException {
			// Rounds, then clamps to 0..255, so 300.4 writes 255 and -2 writes 0.
			int tmp = (int) Math.round(val);
			if(tmp < 0) {
				tmp = 0;
			} else if(tmp > 255) {
				tmp = 255;
			}
			out.writeByte(tmp);
		}
		
		boolean canContain(StorageType type) {
			if(type == UNSIGNED_BYTE) {
				return true;
			} else {
				return false;
			}
		}
	},
	BYTE {
		double read(DataInput in) throws IOException {
			return in.readByte();
		}

		void write(DataOutput out, double val) throws IOException {
			// No clamping is done: the cast wraps, so 200 is written as -56.
			out.writeByte((byte) Math.round(val));
		}

		boolean canContain(StorageType type) {
			if(type == BYTE) {
				return true;
			} else {
				return false;
			}
		}		
	},	
	UNSIGNED_SHORT {
		double read(DataInput in) throws IOException {
			return in.readUnsignedShort();
		}

		void write(DataOutput out, double val) throws IOException {
			int tmp = (int) Math.round(val);
			if(tmp < 0) {
				tmp = 0;
			} else if(tmp > (1 << 16) - 1) {
				tmp = (1 << 16) - 1;
			}
			out.writeShort(tmp);
		}

		boolean canContain(StorageType type) {
			if(type == StorageType.UNSIGNED_BYTE ||
			   type == StorageType.BYTE ||	
			   type == StorageType.UNSIGNED_SHORT) {
				return true;
			} else {
				return false;
			}
		}		
	},
	SHORT {
		double read(DataInput in) throws IOException {
			return in.readShort();
		}

		void write(DataOutput out, double val) throws IOException {
			// The cast wraps, so 40000 is written as -25536.
			out.writeShort((short) Math.round(val));
		}

		boolean canContain(StorageType type) {
			if(type == StorageType.UNSIGNED_BYTE ||
			   type == StorageType.BYTE ||	
			   type == StorageType.SHORT) {
				return true;
			} else {
				return false;
			}
		}		
	},	
	INTEGER {
		double read(DataInput in) throws IOException {
			return in.readInt();
		}

		void write(DataOutput out, double val) throws IOException {
			out.writeInt((int) Math.round(val));
		}

		boolean canContain(StorageType type) {
			// Holds every constant declared up to and including itself: both byte types, both
			// short types and INTEGER.
			if(this.compareTo(type) >= 0) {				
				return true;
			} else {
				return false;
			}
		}		
	},	
	LONG {
		double read(DataInput in) throws IOException {
			return in.readLong();
		}

		void write(DataOutput out, double val) throws IOException {
			out.writeLong(Math.round(val));
		}

		boolean canContain(StorageType type) {
			if(this.compareTo(type) >= 0) {
				return true;
			} else {
				return false;
			}
		}		
	},	
	FLOAT {
		double read(DataInput in) throws IOException {
			return in.readFloat();
		}

		void write(DataOutput out, double val) throws IOException {
			out.writeFloat((float) val);
		}

		boolean canContain(StorageType type) {
			// Declaration order alone would admit LONG, so it is excluded here; FLOAT holds every
			// integer type except LONG.
			if(this.compareTo(type) >= 0 &&
					type != StorageType.LONG) {
				return true;
			} else {
				return false;
			}
		}		
	},
	DOUBLE {
		double read(DataInput in) throws IOException {
			return in.readDouble();
		}

		void write(DataOutput out, double val) throws IOException {
			out.writeDouble(val);
		}

		boolean canContain(StorageType type) {
			// Holds every constant, itself included.
			return true;
		}		
	};
	
	/**
	 * Package-private, so only code in this package can read, write or compare through these
	 * methods.
	 */
	abstract double read(DataInput in) throws IOException;
	abstract void write(DataOutput out, double val) throws IOException;
	abstract boolean canContain(StorageType type);
}
