/*
 * Writes a document attachment found under the source context's work directory, either as an image
 * or, for OLE objects when static OLE images are turned off, as an included RTF file.
 * makeSizeFeature supplies the image size limits used for ordinary attachments. The plain-text
 * form only appends a marker to the default renderer's text.
 */
package com.torlavex.tpe.engine.output.render.value;

import com.torlavex.tpe.common.data.Feature;
import com.torlavex.tpe.common.data.Property;
import com.torlavex.tpe.common.data.Value;
import com.torlavex.tpe.common.template.model.FormatInfo;
import com.torlavex.tpe.common.utils.PropertyUtils;
import com.torlavex.tpe.engine.output.driver.IOutputDriver;
import com.torlavex.tpe.engine.output.render.RenderToken;
import com.torlavex.tpe.engine.output.render.RendererUtils;
import com.torlavex.tpe.report.api.AltairMetadata;

import java.io.File;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class DRMLAttachmentValueRenderer extends BaseValueRenderImpl {

    /**
     * Reads the max width and height through RendererUtils.getProperty from the format and
     * metadata with scope global; missing properties and null raw values become empty strings, so
     * both properties are always present in the feature.
     */
    private Feature makeSizeFeature(FormatInfo format,AltairMetadata metadata) {

        Property propwidth = RendererUtils.getProperty(format, metadata,"image max width","global");
        Property propheight = RendererUtils.getProperty(format, metadata,"image max height","global");

        String maxWidth = "";

        if ( propwidth != null ) {
            maxWidth = propwidth.getValue().getRawValue();
        }
        if ( maxWidth == null ) maxWidth = "";

        String maxHeight = "";

        if ( propheight != null ) {
            maxHeight = propheight.getValue().getRawValue();
        }
        if ( maxHeight == null ) maxHeight = "";


        Feature size = new Feature(null, "size");
        size.addProperty(PropertyUtils.makeProperty("image max width","",maxWidth));
        size.addProperty(PropertyUtils.makeProperty("image max height","",maxHeight));

        return size;
    }

    public void render(RenderToken token,
            IOutputDriver driverProxy, ValueRendererManager valueNodeRenderer) {

        Feature sourceContext = token.getSourceContext();
        // Without a source context or a workdir property nothing is written, not even text.
        if (sourceContext == null) {
            return;
        }

        // Find the workdir so that we know where the images can be found
        Property prop = PropertyUtils.findProperty(sourceContext, "workdir");
        if (prop == null)  {
            return;
        }
        String workdir = prop.getValue().getRawValue();

        // When ref or type appears more than once among the attributes, the last one wins.
        String type = null;
        String ref = null;

        // In case of an OLE, we need to know how to display it
        for (Iterator i = token.getValue().getAttributes().iterator(); i.hasNext(); ) {
            Property property = (Property) i.next();
            if (property.getName().equals("ref")) {
                ref = property.getValue().getRawValue();
            }
            if (property.getName().equals("type")) {
                type = property.getValue().getRawValue();
            }
        }

        boolean ole = false;

        // ole is set only when this setting reads false in any letter case; a missing setting or
        // any other value keeps OLEs as plain images.
        Property propOLE = RendererUtils.getProperty(token.getFormat(), token.getMetadata(),"OLEs as static images","global");

        if ( propOLE != null ) {
            if ( propOLE.getValue().getRawValue().equalsIgnoreCase("false") ) {
                ole = true;
            }
        }

        // ref is resolved relative to the work directory.
        File attachment = new File(workdir,ref);

        if ( type.equals("application/ole") && ole ) {

            // Check if we have an rtf file instead of an image
            int pos = ref.lastIndexOf('.');
            File rtf = null;

            // The RTF name keeps everything up to the last dot and swaps the extension, so
            // Object_Text3.emf gives Object_Text3.rtf. A ref without a dot leaves rtf null and
            // goes straight to the image path.
            String oleref = "";
            if ( pos >= 0 ) {
                oleref = ref.substring(0, pos+1);
                oleref += "rtf";
                rtf = new File(workdir,oleref);
            }

            // The second try replaces every Object_Text in the name with Object Text, giving
            // Object Text3.rtf.
            if ( rtf != null && ! rtf.exists() ) {
                // Try the name with a space instead of an underscore
                oleref = oleref.replace("Object_Text", "Object Text");
                rtf = new File(workdir,oleref);
            }


            // With no RTF file the attachment itself is drawn if it exists; otherwise an error is
            // logged and its absolute path is written as text.
            if ( rtf == null || ! rtf.exists() ) {
                if ( attachment.exists() ) {
                    // No rtf file exists - we can only show the image
                    driverProxy.beginImage(
                            token.getFormat());
                    driverProxy.putImage(
                            attachment.getAbsolutePath(),
                            token.getFormat());
                    driverProxy.endImage(
                            token.getFormat());
                } else {
                    Logger.getLogger(getClass()).error(
                        "Attachment image <"+
                            attachment.getAbsolutePath()+
                            "> does not exist.");

                    driverProxy.beginText(token.getFormat());
                    // Putting in the attachment.getAbsolutePath() to get a reference in output
                    driverProxy.putText(attachment.getAbsolutePath(),token.getFormat());
                    driverProxy.endText(token.getFormat());
                }
            } else {
                // We have an rtf file: include it

                driverProxy.beginIncludeFile(
                        token.getFormat());
                // The driver receives the RTF path first and the attachment path second.
                driverProxy.putIncludeFile(
                        rtf.getAbsolutePath(),
                        attachment.getAbsolutePath(),
                        token.getFormat());
                driverProxy.endIncludeFile(
                        token.getFormat());
            }


        } else {

            // For DRML we need to check the image height and width properties.
            Feature size = makeSizeFeature(token.getFormat(),token.getMetadata());

            // Non-OLE attachments are written as images with the size limits copied into the
            // FormatInfo from copyFormatInfo; whether the file exists is not checked on this path.
            FormatInfo fi = token.getFormat().copyFormatInfo();
            RendererUtils.copyProperty(fi,size,"image max width");
            RendererUtils.copyProperty(fi,size,"image max height");

            driverProxy.beginImage(fi);
            driverProxy.putImage(attachment.getAbsolutePath(),fi);
            driverProxy.endImage(fi);

        }
    }

    /**
     * Appends the marker <Image/OLE> to the default renderer's text.
     */
    public String render(Value value, ValueRendererManager valueRendererManager) {
        // TODO Should produce the image (or OLE) filename here
        return super.render(value,valueRendererManager)+"<Image/OLE>";
    }
}
