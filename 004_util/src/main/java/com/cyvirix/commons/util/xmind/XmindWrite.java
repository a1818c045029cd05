/*
 * Builds an XMind file from a tree of Attached nodes and saves it to a path. write fills the root
 * topic of a new workbook's primary sheet and applies the chosen structure to it. It then walks
 * the children depth-first through recursivelyBuildSubtopic, which creates one topic per node and
 * fills it through setTopicInfo. All topics and image attachments are created through the one
 * workbook before save writes everything at once.
 */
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
 * 
 * @className: com.cyvirix.commons.util.xmind.XmindWrite 
 * @description: Xmind写入
 */

public class XmindWrite {

    /**
     * 写入
     * @param filePath
     * @param structureEnum
     * @param attached
     * @return
     * @throws CoreException
     * @throws IOException
     */
    public boolean write(final String filePath,final StructureEnum structureEnum,final Attached attached) throws CoreException, IOException {

        // A fresh in-memory workbook is made on each call, so nothing from earlier writes carries
        // over.
        IWorkbookBuilder iWorkbookBuilder = Core.getWorkbookBuilder();
        IWorkbook iWorkbook = iWorkbookBuilder.createWorkbook();
        ISheet iSheet = iWorkbook.getPrimarySheet();
        ITopic iTopic = iSheet.getRootTopic();
        //设置主主题信息
        setTopicInfo(iWorkbook,iTopic,attached);
        //设置结构
        iTopic.setStructureClass(structureEnum.getStructureClass());
        //构建主子主题
        if (attached.getChildren() != null){
            // A null children list is skipped; an empty list just loops zero times.
            recursivelyBuildSubtopic(iWorkbook,iTopic,attached.getChildren());
        }
        // Saving is the only disk write, and any failure surfaces as an exception. The method
        // therefore returns true or throws, never false.
        iWorkbook.save(filePath);
        return true;
    }

    /**
     * 递归生成子子主题
     * @param iWorkbook
     * @param iTopic
     * @param attachedList
     * @return
     * @throws IOException
     */
    private boolean recursivelyBuildSubtopic(final IWorkbook iWorkbook,final ITopic iTopic,final List<Attached> attachedList) throws IOException {
        // Recursion depth equals tree depth, and topics are created in list order. For example,
        // children [A, B], where A has [A1], are created as A, A1, then B.
        for (Attached attached : attachedList){
            ITopic subtopic = iWorkbook.createTopic();
            //创建子主题
            iTopic.add(subtopic,ITopic.ATTACHED);
            //设置子主题信息
            setTopicInfo(iWorkbook,subtopic,attached);
            if (attached.getChildren() != null){
                recursivelyBuildSubtopic(iWorkbook,subtopic,attached.getChildren());
            }
        }
        return true;
    }

    /**
     * 设置主题信息
     * @param iWorkbook
     * @param iTopic
     * @param attached
     * @return
     * @throws IOException
     */
    private boolean setTopicInfo(final IWorkbook iWorkbook,final ITopic iTopic,final Attached attached) throws IOException {

        //设置标题
        iTopic.setTitleText(attached.getTitle());
        if (StringUtil.isNotBlank(attached.getNotes())){
            // Notes are written only for non-blank text. They go in as plain-text notes content
            // created by the workbook and set on the topic's notes.
            IPlainNotesContent iPlainNotesContent = (IPlainNotesContent) iWorkbook.createNotesContent(INotes.PLAIN);
            iPlainNotesContent.setTextContent(attached.getNotes());
            INotes iNotes = iTopic.getNotes();
            iNotes.setContent(INotes.PLAIN, iPlainNotesContent);
        }
        //设置标记
        if(attached.getMarkers() != null){
            for (MarkerEnum markerEnum : attached.getMarkers()){
                iTopic.addMarker(markerEnum.getId());
            }
        }
        //设置折叠
        iTopic.setFolded(attached.isFolded());
        //设置标签
        if (attached.getLabels() != null){
            iTopic.setLabels(attached.getLabels());
        }
        //设置图片
        if (attached.getImage() != null && attached.getImage().getSrc() != null){
            //先创建附件
            IManifest iManifest = iWorkbook.getManifest();
            // The image file becomes an attachment entry in the workbook package. The topic image
            // then points to it as xap: plus the entry path, not the original file path.
            IFileEntry iFileEntry = iManifest.createAttachmentFromFilePath(attached.getImage().getSrc());
            //设置图片
            IImage iImage = iTopic.getImage();
            iImage.setSource("xap:"+iFileEntry.getPath());
            // A zero height or width leaves that dimension unset, so an image with both at zero
            // keeps the library's own size.
            if(attached.getImage().getHeight() != 0){
                iImage.setHeight(attached.getImage().getHeight());
            }
            if (attached.getImage().getWidth() != 0){
                iImage.setWidth(attached.getImage().getWidth());
            }
            if (attached.getImage().getAlignment() != null){
                iImage.setAlignment(attached.getImage().getAlignment().getAlign());
            }
        }

        return true;
    }
}
