/*
 * Reads the primary sheet of an xmind file into a tree of Attached nodes that mirrors its topic
 * tree. read loads the workbook, then setRootAttached builds the root node and hands each child to
 * recursivelySetAttached, which walks depth first. Every node is filled by setAttachedInfo with
 * title, folded flag, plain notes, markers, labels and image. The manifest is passed down the
 * whole walk so that image attachments can be opened by their path.
 */
package com.cyvirix.commons.util.xmind;

import com.cyvirix.commons.util.EnumUtil;
import com.cyvirix.commons.util.xmind.enums.ImageAlignEnum;
import com.cyvirix.commons.util.xmind.enums.MarkerEnum;
import com.cyvirix.commons.util.xmind.pojo.Attached;
import com.cyvirix.commons.util.xmind.pojo.Image;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.xmind.core.Core;
import org.xmind.core.CoreException;
import org.xmind.core.IEncryptionHandler;
import org.xmind.core.IFileEntry;
import org.xmind.core.IManifest;
import org.xmind.core.INotes;
import org.xmind.core.IPlainNotesContent;
import org.xmind.core.ISheet;
import org.xmind.core.ITopic;
import org.xmind.core.IWorkbook;
import org.xmind.core.IWorkbookBuilder;
import org.xmind.core.io.ByteArrayStorage;
import org.xmind.core.marker.IMarkerRef;

/**
 * 读取xmind文件转换成内存对象
 */
public class XmindRead {

    /**
     * 读取xmind文件转换成内存对象
     * @param filePath xmind文件路径
     * @return Attached 内存对象
     * @throws CoreException CoreException
     * @throws IOException IOException
     */
    public Attached read(String filePath) throws CoreException, IOException {

        IWorkbookBuilder builder = Core.getWorkbookBuilder();
        // Supplies the same fixed password whenever the loader asks for one.
        IEncryptionHandler encryptionHandler = () -> "privet";
        IWorkbook workbook = builder.loadFromPath(filePath,new ByteArrayStorage(),encryptionHandler);
        ISheet primarySheet = workbook.getPrimarySheet();
        IManifest manifest = workbook.getManifest();
        ITopic root = primarySheet.getRootTopic();
        //递归构造子元素
        return setRootAttached(manifest,root);
    }

    /**
     * 设置根节点信息
     *
     * @param root root
     */
    private Attached setRootAttached(IManifest manifest,ITopic root) throws IOException {
        // A sheet with no root topic gives a null result rather than an empty node.
        if (root == null) {
            return null;
        }

        Attached attached = setAttachedInfo(manifest, root);

        // getAllChildren returns the children of every topic type, and they are flattened into a
        // single children list.
        List<ITopic> allChildren = root.getAllChildren();
        for (ITopic child : allChildren) {
            // The list is created only when a child exists, so leaf nodes keep null children,
            // which XmindWrite skips.
            if (attached.getChildren() == null) {
                attached.setChildren(new ArrayList<>());
            }
            recursivelySetAttached(manifest,child, attached);
        }

        return attached;
    }


    /**
     * 递归设置子节点
     *
     * @param topic    topic
     * @param attached attached
     */
    private void recursivelySetAttached(IManifest manifest,ITopic topic, Attached attached) throws IOException {
        Attached childAttached = setAttachedInfo(manifest,topic);
        // The node is added to its parent before its own children are built, so sibling order
        // follows getAllChildren.
        attached.getChildren().add(childAttached);
        List<ITopic> children = topic.getAllChildren();
        for (ITopic child : children) {
            if (childAttached.getChildren() == null) {
                childAttached.setChildren(new ArrayList<>());
            }
            recursivelySetAttached(manifest,child, childAttached);
        }
    }

    /**
     * 设置节点详细信息
     *
     * @param topic topic
     * @return Attached
     */
    private Attached setAttachedInfo(IManifest manifest,ITopic topic) {
        Attached attached = new Attached();
        attached.setId(topic.getId());
        attached.setTitle(topic.getTitleText());
        attached.setFolded(topic.isFolded());
        // Only plain notes are read, and any other notes format is ignored.
        if (topic.getNotes().getContent(INotes.PLAIN) != null){
            IPlainNotesContent notesContent = (IPlainNotesContent) topic.getNotes().getContent(INotes.PLAIN);
            attached.setNotes(notesContent.getTextContent());
        }

        // Markers and labels lists also stay null when the topic has none.
        if (topic.getMarkerRefs() != null && topic.getMarkerRefs().size() > 0) {
            attached.setMarkers(new ArrayList<>());
            Set<IMarkerRef> markers = topic.getMarkerRefs();

            for (IMarkerRef markerRef : markers) {
                // Each marker id is mapped to a MarkerEnum constant through EnumUtil.
                attached.getMarkers().add(EnumUtil.valueOf(MarkerEnum.class,markerRef.getMarkerId()));
            }
        }

        if (topic.getLabels() != null && topic.getLabels().size() > 0) {
            attached.setLabels(new ArrayList<>());
            Set<String> labels =topic.getLabels();

            for (String label:labels){
                attached.getLabels().add(label);
            }
        }

        if (topic.getImage().getSource() != null) {
            Image image = new Image();                             // 内存对象
            image.setSrc(topic.getImage().getSource());            // 源
            image.setHeight(topic.getImage().getHeight());         // 高度
            image.setWidth(topic.getImage().getWidth());           // 宽度
            image.setAlignment(EnumUtil.valueOf(ImageAlignEnum.class,topic.getImage().getAlignment()));        // 位置

            // The image source holds a "xap:" prefix, so "xap:attachments/a.png" becomes the
            // manifest path "attachments/a.png".
            IFileEntry fileEntry = manifest.getFileEntry(topic.getImage().getSource().replace("xap:",""));
            // The stream is opened at read time and kept on the Image, and XmindWrite copies from
            // it when it is present.
            image.setInputStream(fileEntry.getInputStream());
            attached.setImage(image);
        }

        return attached;
    }
}
