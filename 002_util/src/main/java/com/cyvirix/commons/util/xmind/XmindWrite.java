package com.cyvirix.commons.util.xmind;

import com.cyvirix.commons.util.StringUtil;
import com.cyvirix.commons.util.xmind.enums.MarkerEnum;
import com.cyvirix.commons.util.xmind.enums.StructureEnum;
import com.cyvirix.commons.util.xmind.pojo.Attached;

import java.io.IOException;
import java.util.List;

import org.xmind.core.Core;
import org.xmind.core.CoreException;
import org.xmind.core.IFileEntry;
import org.xmind.core.IImage;
import org.xmind.core.IManifest;
import org.xmind.core.INotes;
import org.xmind.core.IPlainNotesContent;
import org.xmind.core.ISheet;
import org.xmind.core.ITopic;
import org.xmind.core.IWorkbook;
import org.xmind.core.IWorkbookBuilder;

/**
 * 读取内存对象转换成xmind文件
 */
public class XmindWrite {

    /**
     * 读取内存对象转换成xmind文件
     * @param filePath xmind文件路径
     * @param structureEnum 表示这个思维导图的结构(矩阵、二叉树、链接等)
     * @param attached 内存对象
     * @return boolean
     * @throws CoreException CoreException
     * @throws IOException IOException
     */
    public boolean write(String filePath, StructureEnum structureEnum, Attached attached) throws CoreException, IOException {

        IWorkbookBuilder workbookBuilder = Core.getWorkbookBuilder();

        // The new workbook already has a root topic on its primary sheet, which is filled in
        // rather than created.
        IWorkbook workbook = workbookBuilder.createWorkbook();
        ISheet primarySheet = workbook.getPrimarySheet();
        ITopic rootTopic = primarySheet.getRootTopic();

        //写入根节点
        setTopicInfo(workbook, rootTopic, attached);

        //设置根的外部结构
        rootTopic.setStructureClass(structureEnum.getStructureClass());

        //递归构造子元素
        if (attached.getChildren() != null) {
            recursivelyBuildSubtopic(workbook, rootTopic, attached.getChildren());
        }

        // Nothing is written to disk until this point.
        workbook.save(filePath);

        return true;
    }

    /**
     * 递归构造子元素
     *
     * @param workbook workbook
     * @param parentTopic parentTopic
     * @param children children
     */
    private boolean recursivelyBuildSubtopic(IWorkbook workbook, ITopic parentTopic, List<Attached> children) throws IOException {
        // A null children list, the root's or a nested one, is skipped before this is called.
        for (Attached attached : children) {
            ITopic sonTopic = workbook.createTopic();
            // The "attached" type adds the topic as a regular subtopic of the parent.
            parentTopic.add(sonTopic, ITopic.ATTACHED);
            // 赋予节点信息
            setTopicInfo(workbook, sonTopic, attached);
            if (attached.getChildren() != null){
                recursivelyBuildSubtopic(workbook, sonTopic, attached.getChildren());
            }
        }
        return true;
    }

    /**
     * 设置节点信息
     *
     * @param topic topic
     * @param attached attached
     * @return boolean
     */
    private boolean setTopicInfo(IWorkbook workbook, ITopic topic, Attached attached) throws IOException {
        // The title is set even when it is null.
        topic.setTitleText(attached.getTitle());
        //批注
        if (StringUtil.isNotBlank(attached.getNotes())) {
            // Notes are written as plain content only, matching what XmindRead reads back.
            IPlainNotesContent plainContent = (IPlainNotesContent) workbook.createNotesContent(INotes.PLAIN);
            plainContent.setTextContent(attached.getNotes());
            INotes notes = topic.getNotes();
            notes.setContent(INotes.PLAIN, plainContent);
        }

        //标记
        if (attached.getMarkers() != null){
            for (MarkerEnum marker :attached.getMarkers()) {
                topic.addMarker(marker.getId());
            }
        }

        //折叠
        topic.setFolded(attached.isFolded());

        //标签
        if (attached.getLabels() != null){
            // The label list replaces any labels already on the topic.
            topic.setLabels(attached.getLabels());
        }

        //图片
        if (attached.getImage() != null && attached.getImage().getSrc() != null) {
            IManifest manifest = workbook.getManifest();
            // Src is a local file path, and the file is copied into the workbook as an attachment.
            // An image read by XmindRead holds its "xap:" path and a stream of its content, which
            // is copied instead.
            IFileEntry entry = attached.getImage().getInputStream() != null
                    ? manifest.createAttachmentFromStream(attached.getImage().getInputStream(), attached.getImage().getSrc())
                    : manifest.createAttachmentFromFilePath(attached.getImage().getSrc());
            IImage image = topic.getImage();

            // The "xap:" prefix marks an in-archive path, the same prefix XmindRead strips when
            // reading.
            image.setSource("xap:" +  entry.getPath());

            // A height or width of 0 leaves the library's default size.
            if (attached.getImage().getHeight() !=0){
                image.setHeight(attached.getImage().getHeight());
            }

            if (attached.getImage().getWidth() !=0){
                image.setWidth(attached.getImage().getWidth());
            }

            if (attached.getImage().getAlignment() != null){
                image.setAlignment(attached.getImage().getAlignment().getAlign());
            }
        }

        return true;
    }
}
