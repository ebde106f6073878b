import com.certicom.ecc.jcae.Certicom;
import com.certicom.ecc.system.SystemConfig;
import com.macrovision.flexlm.FlexlmConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class CreateVendorInfo implements FlexlmConstants
{
    // Members
    protected String providerName;

    protected String subClassName = "MyVendorInfo";
    protected String outDir = null;
    protected String packageName = null;
    protected boolean includeNonCroSeeds = false;

    /** Map for vendor definitions */
    protected Map vendorItems;

    /** Optionally specify lm_code.h file */
    protected String lmcodePath = null;
    /** Optionally specify lmpubkey.h file */
    protected String pubkeyPath = null;
    /** Optionally specify lmseeds.h file */
    protected String lmseedsPath = null;

    /** Array of three public keys, one per strength, sized by lm_pubsize */
    protected byte[][] publicKeys;


    public static void main(String[] args)
    {
	new CreateVendorInfo().doMain(args);
    }


    public CreateVendorInfo()
    {
	vendorItems = new HashMap();
    }


    public void doMain(String[] args)
    {
	parseArgs(args);
	initCerticom();
	createVendorInfoFile();
	exit(0);
    }


    public String usage()
    {
	String nl = System.getProperty("line.separator");
	return "usage: java "+getClass().getName()+" [options]"+nl+
	    "-classname classname   specify class name for output"+nl+
	    "-code lm_code.h        specific full path to lm_code.h"+nl+
	    "-include-non-cro-seeds include SEED1 and SEED2"+nl+
	    "-outdir directory      specify output directory"+nl+
	    "-packagename package   specify package name for output"+nl+
	    "-pubkey lmpubkey.h     specify full path to lmpubkey.h"+nl+
	    "-seeds lmseeds.h       specific full path to lmseeds.h";
    }


    public void parseArgs(String[] args)
    {
        for (int i = 0; i < args.length; i++)
        {
	    if (args[i].equals("-classname"))
		subClassName = args[++i];
            else if (args[i].equals("-code"))
                lmcodePath = args[++i];
	    else if (args[i].equals("-include-non-cro-seeds"))
		includeNonCroSeeds = true;
	    else if (args[i].equals("-outdir"))
		outDir = args[++i];
	    else if (args[i].equals("-packagename"))
		packageName = args[++i];
	    else if (args[i].equals("-pubkey"))
		pubkeyPath = args[++i];
            else if (args[i].equals("-seeds"))
                lmseedsPath = args[++i];
	    else
		fatal("Unknown command line argument '"+args[i]+"'" +
		      System.getProperty("line.separator") + usage());
        }

        if (lmcodePath == null && lmseedsPath == null)
            fatal("No lm_code.h or lmseeds.h filename specified (use -code or -seeds)");

        if (pubkeyPath == null && !includeNonCroSeeds)
            fatal("You must specify at least one of -pubkey or -include-non-cro-seeds");
    }


    /** Registers the Certicom provider and configures conformance and
     * point compression.
     */
    public void initCerticom()
    {
        Provider prov = new Certicom();
        if (Security.addProvider(prov) < 0)
            throw new RuntimeException("Can't init Certicom");
        providerName = prov.getName();
	SystemConfig config = SystemConfig.getConfig();
	config.setConformance(16);
	config.setPtCompression(2);
    }


    public void setVendorItem(String key,String value)
    {
        vendorItems.put(key, value);
    }

    public String getVendorItem(String key)
    {
        Object value = vendorItems.get(key);
        return (String) value;
    }

    /** Returns the first word of a vendor item */
    public String getVendorWord(String key)
    {
        String item = getVendorItem(key);
        if (item == null) return null;
        StringTokenizer tok = new StringTokenizer(item);
        if (!tok.hasMoreTokens()) return "";
        return tok.nextToken();
    }

    protected void createVendorInfoFile()
    {
        if (lmcodePath != null)
            readLmcodeFile(lmcodePath);
        if (lmseedsPath != null)
            readLmcodeFile(lmseedsPath);
        checkRequiredVendorItems();
        if (pubkeyPath != null)
            readLmpubkeyFile();
        generateVendorInfoSubClass();
    }


    protected void readLmcodeFile(String fname)
    {
        LineNumberReader in = null;
        try {
            in = new LineNumberReader(new FileReader(fname));
        }
        catch (FileNotFoundException fnfe)
        {
            fatal("Input file "+fname+" not found: "+fnfe.getMessage());
        }

        try {
            readLmcodeFile(in);
        }
        catch (IOException ioe)
        {
            fatal("Error reading input file "+fname+": "+ioe.getMessage());
        }

        try {
            in.close();
        }
        catch (IOException ioe)
        {
            fatal("Error closing input file "+fname+": "+ioe.getMessage());
        }
    }

    protected void readLmpubkeyFile()
    {
        LineNumberReader in = null;
        try {
            in = new LineNumberReader(new FileReader(pubkeyPath));
        }
        catch (FileNotFoundException fnfe)
        {
            fatal("Input file "+pubkeyPath+" not found: "+fnfe.getMessage());
        }

        try {
            readLmpubkeyFile(in);
        }
        catch (IOException ioe)
        {
            fatal("Error reading input file "+pubkeyPath+": "+ioe.getMessage());
        }

        try {
            in.close();
        }
        catch (IOException ioe)
        {
            fatal("Error closing input file "+pubkeyPath+": "+ioe.getMessage());
        }
    }

    protected void readLmcodeFile(LineNumberReader in) throws IOException
    {
        String line;
        while ((line = readContinuedLine(in)) != null)
        {
            if (!line.startsWith("#")) continue;
            line = line.substring(1).trim();
            if (!line.startsWith("define")) continue;
            line = line.substring(6).trim();
            StringTokenizer tok = new StringTokenizer(line);
            if (tok.countTokens() < 2) continue;
            setVendorItem(tok.nextToken(), tok.nextToken());
        }
    }


    void checkRequiredVendorItems()
    {
        String[] required = new String[]
        {
            "VENDOR_NAME",
            "VENDOR_KEY1",
            "VENDOR_KEY2",
            "VENDOR_KEY3",
            "VENDOR_KEY4",
            "VENDOR_KEY5",
            "ENCRYPTION_SEED1",
            "ENCRYPTION_SEED2"
        };

        int missing = 0;
        for (int i = 0; i < required.length; i++)
        {
            String item = getVendorItem(required[i]);
            if (item != null) continue;
            println("Missing lm_code.h/lmseeds.h item "+ required[i]);
            missing++;
        }
        if (missing > 0)
            exit(1);
    }


    protected void readLmpubkeyFile(LineNumberReader in) throws IOException
    {
        String line;
        String varname;

        int vnum = -1;
        boolean foundPubSize = false;
        int[] pubsize = null;
        int[][] pubkeys = new int[3][];

        while ((line = readContinuedLine(in)) != null)
        {
            line = line.trim();

            // Todo: handle comments
            int lcb = line.lastIndexOf("{");
            int rcb = line.indexOf("}");
            if (lcb < 0 || rcb < 0) continue;

            String list = line.substring(lcb + 1, rcb);

            // Split variable name from array brackets
            varname = extractVariableName(line);
            if (varname != null)
            {
                if (varname.equals("lm_pubkey"))
                    vnum = 0;
                else vnum = -1;

                if (varname.equals("lm_pubsize"))
                    foundPubSize = true;
                else foundPubSize = false;
            }

            if (foundPubSize)
            {
                pubsize = parseHexList(list);
            }

            if (vnum >= 0 && vnum <= 2)
                pubkeys[vnum++] = parseHexList(list);
        }


        if (pubsize == null)
            fatal("No lm_pubsize list found");
        if (pubsize.length != 3)
            fatal("Bad length for lm_pubsize, must be 3");

        if (pubkeys[0] == null)
            fatal("No public keys found");
        if (pubkeys[1] == null || pubkeys[2] == null)
            fatal("Too few public keys found");

        publicKeys = new byte[3][];
        for (int i = 0; i < 3; i++)
        {
            int pksz = pubsize[i];
            if (pksz > pubkeys[i].length)
                fatal("Too few bytes specified in public key "+i);

            publicKeys[i] = new byte[pksz];
            for (int j = 0; j < pksz; j++)
            {
                publicKeys[i][j] = (byte) pubkeys[i][j];
            }
        }
    }

    /** Given something like "    char old_key[12] = {" return "old_key" */
    public String extractVariableName(String line)
    {
        int lbr = line.indexOf("[");
        if (lbr <= 0) return null;
        String varname = line.substring(0,lbr);
        while (varname.endsWith(" "))
            varname = varname.substring(0, varname.length()-1);
        varname = varname.substring(varname.lastIndexOf(" ") + 1);
        return varname;
    }



    public int[] parseHexList(String list)
    {
        StringTokenizer tok = new StringTokenizer(list," \t,");
        Vector v = new Vector();
        while (tok.hasMoreTokens())
        {
            String ntok = tok.nextToken();
            int val = (int) parseHexString(ntok);
            Integer valObj = new Integer(val);
            v.addElement(valObj);
        }

        int[] ret = new int[v.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = ((Integer) v.elementAt(i)).intValue();
        return ret;
    }



    protected String readContinuedLine(LineNumberReader in) throws IOException
    {
        String line = readLineStripLineSeparator(in);
        if (line == null) return null;
        if (!line.endsWith("\\")) return line;

        // Have a continued line
        StringBuffer buf = new StringBuffer(line);
        boolean cont = true;
        while (cont && ((line = readLineStripLineSeparator(in)) != null))
        {
            cont = line.endsWith("\\");
            if (cont)
                line = line.substring(0, line.length()-1);
            buf.append(line); // append this line
        }

        return buf.toString();
    }

    protected String readLineStripLineSeparator(LineNumberReader in)
    throws IOException
    {
        String line = in.readLine();
        if (line == null) return null;

        if (line.endsWith("\r\n"))
            line = line.substring(0,line.length()-2);
        else if (line.endsWith("\r") || line.endsWith("\n"))
            line = line.substring(0,line.length()-1);
        return line;
    }


    protected void generateVendorInfoSubClass()
    {
        String fileName = subClassName + ".java";
        if (outDir != null)
            fileName = outDir + File.separator + fileName;

        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(fileName));
        }
        catch (IOException ioe)
        {
            println("Error opening output file "+fileName+": "+ioe.getMessage());
            exit(1);
        }

        out.println("//"+fileName);
        generateHeader(out);
        generateConstructor(out);
        generateGetVendorName(out);
        generateGetPublicKey(out);
        generateGetEncryptionSeeds(out);
        generateGetVendorKeys(out);
        generateGetCroKeys(out);
        generateGetDefaultStrength(out);
        generateFooter(out);
        out.close();
    }


    protected void generateHeader(PrintWriter out)
    {
        out.println("//This file is auto-generated, do not edit by hand");
        out.println();
        if (packageName != null && !packageName.equals(""))
        {
            out.println("package "+packageName+";");
            out.println();
        }

        out.println("import com.macrovision.flexlm.FlexlmConstants;");
        out.println("import com.macrovision.flexlm.FlexlmException;");
        out.println("import com.macrovision.flexlm.VendorInfo;");
        out.println("import com.macrovision.flexlm.misc.FlexlmPublicKey;");
        out.println("import java.security.PublicKey;");
        out.println();
        out.print("public class ");
        out.print(subClassName);
        out.println(" extends VendorInfo implements FlexlmConstants {");
    }


    protected void generateConstructor(PrintWriter out)
    {
        out.println();
        out.println("\tpublic "+subClassName+"() throws FlexlmException {");
        out.println("\t}");
    }


    protected void generateFooter(PrintWriter out)
    {
        out.println();
        out.println("}");
        out.println();
        out.println("//end");
    }


    protected void generateGetVendorName(PrintWriter out)
    {
        out.println();
        out.println("\tpublic String getVendorName() {");
        out.print("\t\treturn \"");
        String name = getVendorWord("VENDOR_NAME");
        if (name.startsWith("\"")) name = name.substring(1);
        if (name.endsWith("\"")) name = name.substring(0,name.length()-1);
        out.print(name);
        out.println("\";");
        out.println("\t}");
    }


    protected void generateGetPublicKey(PrintWriter out)
    {
        out.println();
        out.println("\tpublic PublicKey getPublicKey(int strength) {");
        if (publicKeys == null)
        {
            out.println("\t\tthrow new RuntimeException(\"No public keys available\");");
            out.println("\t}");
            return;
        }

        out.println("\t\tswitch (strength) {");
        out.println("\t\tcase LM_STRENGTH_113BIT:");
        out.print("\t\treturn new FlexlmPublicKey(getVendorName(),\"");
        out.print(getPublicKeyString(2));
        out.println("\");\n");
        out.println("\t\tcase LM_STRENGTH_163BIT:");
        out.print("\t\treturn new FlexlmPublicKey(getVendorName(),\"");
        out.print(getPublicKeyString(3));
        out.println("\");\n");
        out.println("\t\tcase LM_STRENGTH_239BIT:");
        out.print("\t\treturn new FlexlmPublicKey(getVendorName(),\"");
        out.print(getPublicKeyString(4));
        out.println("\");\n");
        out.println("\t\tdefault:");
        out.println("\t\t\treturn null;");
        out.println("\t\t}");
        out.println("\t}");
    }


    protected void generateGetEncryptionSeeds(PrintWriter out)
    {
        out.println();
        out.println("\tpublic int[] getEncryptionSeeds() {");
        out.print("\t\treturn new int[] {");

        long seed1 = this.parseHexItem("ENCRYPTION_SEED1");
        long seed2 = this.parseHexItem("ENCRYPTION_SEED2");
        long vk5 = this.parseHexItem("VENDOR_KEY5");

        if (includeNonCroSeeds)
        {
            out.print("0x"+Long.toString(seed1 ^ vk5,16));
            out.print(",");
            out.print("0x"+Long.toString(seed2 ^ vk5,16));
        }
        else
        {
            long vk1 = this.parseHexItem("VENDOR_KEY1");
            long vk2 = this.parseHexItem("VENDOR_KEY2");
            long vseed1 = vk1 ^ vk2;
            out.print("0x"+Long.toString(vseed1,16));
            out.print(",");
            out.print("0x"+Long.toString(seed1 ^ seed2 ^ vseed1,16));
        }
        out.println(" };");
        out.println("\t}");
    }


    protected void generateGetVendorKeys(PrintWriter out)
    {
        out.println();
        out.println("\tpublic int[] getVendorKeys() {");
        out.print("\t\treturn new int[] {");
        out.print(getVendorWord("VENDOR_KEY1"));
        out.print(",");
        out.print(getVendorWord("VENDOR_KEY2"));
        out.print(",");
        out.print(getVendorWord("VENDOR_KEY3"));
        out.print(",");
        out.print(getVendorWord("VENDOR_KEY4"));
        out.println(" };");
        out.println("\t}");
    }


    protected void generateGetCroKeys(PrintWriter out)
    {
        out.println();
        out.println("\tpublic int[] getCroKeys() {");
        out.print("\t\treturn new int[] {");

        long croKey1 = this.parseHexItem("CRO_KEY1");
        long croKey2 = this.parseHexItem("CRO_KEY2");

        // There aren't always CRO keys generated
        if (croKey1 != 0 && publicKeys != null)
        {
            out.print("0x"+Long.toString(croKey1,16));
            out.print(",");
            out.print("0x"+Long.toString(croKey2,16));
        }

        out.println(" };");
        out.println("\t}");
    }


    protected void generateGetDefaultStrength(PrintWriter out)
    {
        String strength = getVendorWord("LM_STRENGTH");
        if (strength == null) strength = "LM_STRENGTH_DEFAULT";
        out.println();
        out.println("\tpublic int getDefaultStrength() {");
        out.println("\t\treturn "+ strength + ";");
        out.println("\t}");
    }


    public String getPublicKeyString(int strength)
    {
        byte[] pubkey = null;
        switch (strength)
        {
        case 2:
            pubkey = publicKeys[0];
            break;
        case 3:
            pubkey = publicKeys[1];
            break;
        case 4:
            pubkey = publicKeys[2];
            break;
        default:
            fatal("Bad strength "+strength+" in getPublicKeyString");
        }

        return toHexString(pubkey);
    }


    public long parseHexItem(String token)
    {
        String value = getVendorWord(token);
        if (value == null || value.length() == 0) return 0;
        return parseHexString(value);
    }


    /** Parse a hex string, with or no leading "0x" or "0X" string */
    public long parseHexString(String value)
    {
        if (value == null) return 0;
        if (value.startsWith("0x") || value.startsWith("0X"))
            value = value.substring(2);
        return Long.parseLong(value,16);
    }


    public String toHexString(byte[] data)
    {
        StringBuffer buf = new StringBuffer();
        String dig = "0123456789ABCDEF";
        for (int i = 0; i < data.length; i++)
        {
            int m = (data[i] >> 4) & 0xf;
            int l = data[i] & 0xf;
            buf.append(dig.charAt(m));
            buf.append(dig.charAt(l));
        }
        return buf.toString();
    }


    public void exit(int x)
    {
        System.exit(x);
    }

    public void println(String str)
    {
        System.out.println(str);
    }

    public void fatal(String msg)
    {
        println(msg);
        exit(1);
    }

}
