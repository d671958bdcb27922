package com.torlavex.tpe.common.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torlavex.tpe.common.template.api.TemplateArchiverAndSignerTool;
import com.torlavex.tpe.common.template.api.impl.Base64Coder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The two command-line tools: KeyPairGeneratorTool writes an RSA key pair, and
 * TemplateArchiverAndSignerTool signs a template folder with the private key and archives it, so
 * that VerSig verifies every entry with the public key (and refuses a changed one).
 */
public class CryptToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File[] makeKeys() throws Exception {
		File priv = new File(tmp.getRoot(), "privatekey");
		File pub = new File(tmp.getRoot(), "publickey");
		KeyPairGeneratorTool.main(new String[] { priv.getPath(), pub.getPath(), "1024" });
		return new File[] { priv, pub };
	}

	@Test
	public void keyPairGeneratorWritesRsaKeys() throws Exception {
		File[] keys = makeKeys();
		KeyFactory kf = KeyFactory.getInstance("RSA");
		kf.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(keys[0].toPath())));
		RSAPublicKey pub = (RSAPublicKey) kf.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(keys[1].toPath())));
		assertEquals(1024, pub.getModulus().bitLength());
	}

	@Test
	public void signedArchiveVerifies() throws Exception {
		File[] keys = makeKeys();
		File src = tmp.newFolder("template");
		Files.write(new File(src, "template.xml").toPath(), "<template/>".getBytes(StandardCharsets.UTF_8));
		new File(src, "schemas").mkdir();
		Files.write(new File(src, "schemas/data.xsd").toPath(), "<schema/>".getBytes(StandardCharsets.UTF_8));
		File dta = new File(tmp.getRoot(), "template.dta");

		TemplateArchiverAndSignerTool.main(new String[] { keys[0].getPath(), src.getPath(), dta.getPath() });

		byte[] pub = Files.readAllBytes(keys[1].toPath());
		try (ZipFile zip = new ZipFile(dta)) {
			Map<String, String> sigs = new HashMap<String, String>();
			BufferedReader r = new BufferedReader(new InputStreamReader(zip.getInputStream(zip.getEntry(".signatures")),
					StandardCharsets.UTF_8));
			for (String path = r.readLine(); path != null; path = r.readLine()) {
				sigs.put(path, r.readLine());
			}
			assertEquals(2, sigs.size());
			for (String path : new String[] { "template.xml", "schemas/data.xsd" }) {
				ZipEntry e = zip.getEntry(path);
				byte[] sig = Base64Coder.decode(sigs.get(path));
				assertTrue(path, new VerSig(pub, VerSig.ALG_RSA).execute(zip.getInputStream(e), new ByteArrayInputStream(sig)));
			}
			byte[] sig = Base64Coder.decode(sigs.get("template.xml"));
			assertFalse(new VerSig(pub, VerSig.ALG_RSA).execute(
					new ByteArrayInputStream("<template changed=\"1\"/>".getBytes(StandardCharsets.UTF_8)),
					new ByteArrayInputStream(sig)));
		}
	}
}
