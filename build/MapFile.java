/*
 * Writes the offline map: a mapsforge binary map file of format version 3 (the one
 * mapsforge-map-reader 0.5.0 reads) from the readable seed src/main/data/map/krakow.txt.
 * One sub-file, base zoom 14, for zoom levels 10 to 21; every feature shows from zoom 10.
 * Usage: java build/MapFile.java <seed> <out.map>   (build/resources.sh runs it)
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class MapFile {
	static final byte BASE_ZOOM = 14, MIN_ZOOM = 10, MAX_ZOOM = 21;
	static final int LAYER = 5; // OSM layer 0

	static class Feature {
		String kind;
		List<String> tags = new ArrayList<>();
		String name, houseNumber, ref;
		List<double[]> nodes = new ArrayList<>();
	}

	public static void main(String[] args) throws IOException {
		long date = 0;
		double[] bbox = null;
		List<Feature> features = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] words = line.split("\\s+", 2);
			if (words[0].equals("date")) {
				date = LocalDate.parse(words[1]).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
			} else if (words[0].equals("bbox")) {
				bbox = numbers(words[1]);
			} else if (words[0].matches("poi|way|area")) {
				Feature feature = new Feature();
				feature.kind = words[0];
				for (String tag : words[1].split(";")) {
					tag = tag.trim();
					if (tag.startsWith("name=")) {
						feature.name = tag.substring(5);
					} else if (tag.startsWith("addr:housenumber=")) {
						feature.houseNumber = tag.substring(17);
					} else if (tag.startsWith("ref=") && !feature.kind.equals("poi")) {
						feature.ref = tag.substring(4);
					} else {
						feature.tags.add(tag);
					}
				}
				features.add(feature);
			} else {
				features.get(features.size() - 1).nodes.add(numbers(line));
			}
		}

		List<String> poiTags = new ArrayList<>(), wayTags = new ArrayList<>();
		for (Feature feature : features) {
			if (feature.kind.equals("area")) {
				feature.nodes.add(feature.nodes.get(0)); // an area is a closed way
			}
			List<String> tags = feature.kind.equals("poi") ? poiTags : wayTags;
			for (String tag : feature.tags) {
				if (!tags.contains(tag)) {
					tags.add(tag);
				}
			}
		}

		// The blocks are the base zoom tiles of the bounding box, counted as the reader counts them.
		int[] box = { e6(bbox[0]), e6(bbox[1]), e6(bbox[2]), e6(bbox[3]) };
		int left = tileX(box[1] / 1e6, BASE_ZOOM), right = tileX(box[3] / 1e6, BASE_ZOOM);
		int top = tileY(box[2] / 1e6, BASE_ZOOM), bottom = tileY(box[0] / 1e6, BASE_ZOOM);
		int width = right - left + 1, height = bottom - top + 1;

		// The sub-file: an index of 5-byte block offsets (from the sub-file start), then the blocks.
		ByteArrayOutputStream subFile = new ByteArrayOutputStream(), blocks = new ByteArrayOutputStream();
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				long offset = width * height * 5 + blocks.size();
				for (int shift = 32; shift >= 0; shift -= 8) {
					subFile.write((int) (offset >>> shift)); // the top bit, "all water", stays off
				}
				blocks.write(block(features, poiTags, wayTags, left + column, top + row));
			}
		}
		blocks.writeTo(subFile);

		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(header);
		out.writeInt(3);
		out.writeLong(0); // the file size, set below
		out.writeLong(date);
		for (int value : box) {
			out.writeInt(value);
		}
		out.writeShort(256);
		writeString(out, "Mercator");
		out.writeByte(0); // no optional fields
		out.writeShort(poiTags.size());
		for (String tag : poiTags) {
			writeString(out, tag);
		}
		out.writeShort(wayTags.size());
		for (String tag : wayTags) {
			writeString(out, tag);
		}
		out.writeByte(1);
		out.writeByte(BASE_ZOOM);
		out.writeByte(MIN_ZOOM);
		out.writeByte(MAX_ZOOM);
		long start = 20 + 4 + header.size() + 16;
		out.writeLong(start);
		out.writeLong(subFile.size());
		byte[] bytes = header.toByteArray();
		long fileSize = start + subFile.size();
		for (int i = 0; i < 8; i++) {
			bytes[4 + i] = (byte) (fileSize >>> (56 - 8 * i));
		}

		try (DataOutputStream file = new DataOutputStream(new FileOutputStream(args[1]))) {
			file.write("mapsforge binary OSM".getBytes(StandardCharsets.US_ASCII));
			file.writeInt(bytes.length);
			file.write(bytes);
			subFile.writeTo(file);
		}
	}

	/**
	 * The block of one base zoom tile: the features with a node in it (ways whole, their nodes as
	 * offsets from the tile's top left corner), or nothing when it has none.
	 */
	static byte[] block(List<Feature> features, List<String> poiTags, List<String> wayTags, int tileX, int tileY)
			throws IOException {
		double latitude = tileLatitude(tileY, BASE_ZOOM), longitude = tileLongitude(tileX, BASE_ZOOM);
		ByteArrayOutputStream pois = new ByteArrayOutputStream(), ways = new ByteArrayOutputStream();
		int poiCount = 0, wayCount = 0;
		for (Feature feature : features) {
			// The 4x4 sub-tiles (two zoom levels down) that the feature's nodes span.
			int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
			for (double[] node : feature.nodes) {
				int x = tileX(node[1], BASE_ZOOM + 2) - 4 * tileX, y = tileY(node[0], BASE_ZOOM + 2) - 4 * tileY;
				minX = Math.min(minX, x);
				maxX = Math.max(maxX, x);
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
			}
			if (maxX < 0 || minX > 3 || maxY < 0 || minY > 3) {
				continue;
			}
			double[] first = feature.nodes.get(0);
			if (feature.kind.equals("poi")) {
				poiCount++;
				writeSigned(pois, (int) Math.round((first[0] - latitude) * 1e6));
				writeSigned(pois, (int) Math.round((first[1] - longitude) * 1e6));
				pois.write(LAYER << 4 | feature.tags.size());
				for (String tag : feature.tags) {
					writeUnsigned(pois, poiTags.indexOf(tag));
				}
				pois.write((feature.name != null ? 0x80 : 0) | (feature.houseNumber != null ? 0x40 : 0));
				writeStrings(pois, feature.name, feature.houseNumber);
				continue;
			}
			int bitmask = 0;
			for (int y = Math.max(minY, 0); y <= Math.min(maxY, 3); y++) {
				for (int x = Math.max(minX, 0); x <= Math.min(maxX, 3); x++) {
					bitmask |= 0x8000 >> (4 * y + x);
				}
			}
			ByteArrayOutputStream way = new ByteArrayOutputStream();
			way.write(bitmask >> 8);
			way.write(bitmask);
			way.write(LAYER << 4 | feature.tags.size());
			for (String tag : feature.tags) {
				writeUnsigned(way, wayTags.indexOf(tag));
			}
			way.write((feature.name != null ? 0x80 : 0) | (feature.houseNumber != null ? 0x40 : 0)
					| (feature.ref != null ? 0x20 : 0));
			writeStrings(way, feature.name, feature.houseNumber, feature.ref);
			writeUnsigned(way, 1); // one coordinate block: no inner rings
			writeUnsigned(way, feature.nodes.size());
			writeSigned(way, (int) Math.round((first[0] - latitude) * 1e6));
			writeSigned(way, (int) Math.round((first[1] - longitude) * 1e6));
			for (int i = 1; i < feature.nodes.size(); i++) {
				writeSigned(way, e6(feature.nodes.get(i)[0]) - e6(feature.nodes.get(i - 1)[0]));
				writeSigned(way, e6(feature.nodes.get(i)[1]) - e6(feature.nodes.get(i - 1)[1]));
			}
			wayCount++;
			writeUnsigned(ways, way.size());
			way.writeTo(ways);
		}
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		if (poiCount + wayCount > 0) {
			// The zoom table: POIs and ways first shown at each zoom level.
			writeUnsigned(block, poiCount);
			writeUnsigned(block, wayCount);
			for (int zoom = MIN_ZOOM + 1; zoom <= MAX_ZOOM; zoom++) {
				block.write(0);
				block.write(0);
			}
			writeUnsigned(block, pois.size()); // the offset of the first way
			pois.writeTo(block);
			ways.writeTo(block);
		}
		return block.toByteArray();
	}

	static double[] numbers(String text) {
		String[] words = text.trim().split("\\s+");
		double[] numbers = new double[words.length];
		for (int i = 0; i < words.length; i++) {
			numbers[i] = Double.parseDouble(words[i]);
		}
		return numbers;
	}

	static int e6(double degrees) {
		return (int) Math.round(degrees * 1e6);
	}

	// Tile numbers and corners as mapsforge's MercatorProjection computes them.
	static int tileX(double longitude, int zoom) {
		double pixelX = (longitude + 180) / 360 * (256L << zoom);
		return (int) Math.min(Math.max(pixelX / 256, 0), Math.pow(2, zoom) - 1);
	}

	static int tileY(double latitude, int zoom) {
		double sinLatitude = Math.sin(latitude * (Math.PI / 180));
		long mapSize = 256L << zoom;
		double pixelY = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * mapSize;
		pixelY = Math.min(Math.max(0, pixelY), mapSize);
		return (int) Math.min(Math.max(pixelY / 256, 0), Math.pow(2, zoom) - 1);
	}

	static double tileLatitude(long tileY, int zoom) {
		double y = 0.5 - ((double) (tileY * 256) / (256L << zoom));
		return 90 - 360 * Math.atan(Math.exp(-y * (2 * Math.PI))) / Math.PI;
	}

	static double tileLongitude(long tileX, int zoom) {
		return 360 * (((double) (tileX * 256) / (256L << zoom)) - 0.5);
	}

	// Variable-byte numbers: 7 bits a byte, low first, the top bit set on all but the last byte;
	// a signed number keeps its sign in bit 6 of the last byte.
	static void writeUnsigned(OutputStream out, int value) throws IOException {
		while (value > 0x7f) {
			out.write(value & 0x7f | 0x80);
			value >>>= 7;
		}
		out.write(value);
	}

	static void writeSigned(OutputStream out, int value) throws IOException {
		int magnitude = Math.abs(value);
		while (magnitude > 0x3f) {
			out.write(magnitude & 0x7f | 0x80);
			magnitude >>>= 7;
		}
		out.write(value < 0 ? magnitude | 0x40 : magnitude);
	}

	static void writeString(OutputStream out, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		writeUnsigned(out, bytes.length);
		out.write(bytes);
	}

	static void writeStrings(OutputStream out, String... texts) throws IOException {
		for (String text : texts) {
			if (text != null) {
				writeString(out, text);
			}
		}
	}
}
